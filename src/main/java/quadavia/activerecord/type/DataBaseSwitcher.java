/*
 * Declares one no-argument method per database engine, each returning an untyped Object.
 */
package quadavia.activerecord.type;

public interface DataBaseSwitcher 
{
	public Object MySQl();
	public Object PostgreSQL();
	public Object SQLlite();
	public Object Oracle();
	public Object JSQL();
}
