/*
 * Defines the contract for paginators that hold page, count and limit state and whose generate
 * method returns a String.
 */
package quadavia.activerecord.paginator;

public interface QuadaviaPaginator {
	public void setCount(Integer count);
	/**
	 * Takes an Object while getPage returns an int, so implementations must convert the value.
	 */
	public void setPage(Object page);
	public int getPage();
	public Integer getCount();
	public void setLimit(Integer limit);
	public Integer getLimit();
	public String generate();
	public int setShift(int selected_page_shift);

}
