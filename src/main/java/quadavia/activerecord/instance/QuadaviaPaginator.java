/*
 * Pagination contract holding count, page and limit, with generate() returning a String.
 */
package quadavia.activerecord.instance;

public interface QuadaviaPaginator
{
	public void setCount(Integer count);
	public void setPage(Object page);
	public int getPage();
	public void setLimit(Integer limit);
	public Integer getLimit();
	public String generate();
}
