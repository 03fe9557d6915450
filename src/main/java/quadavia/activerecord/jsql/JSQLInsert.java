/*
 * Appends one row to a table file. The constructor takes the next id as the file's line count plus
 * one and stores it in the data map under "id". execute then writes that map through
 * JSQLFileWriter and turns IOException into SQLException.
 */
package quadavia.activerecord.jsql;

import java.io.IOException;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Properties;
import java.util.Vector;

public class JSQLInsert implements JSQLFetcher {
	protected LinkedHashMap<String, String> data;
	protected JSQLFileWriter fwriter;
	protected JSQLCmdFether cmd;
	protected Integer new_id = 0;
	
	public JSQLInsert(String tablename, LinkedHashMap<String, String> data, Properties properties) throws IOException {
		this.data = data;
		this.fwriter = new JSQLFileWriter(tablename, properties);
		this.cmd = new JSQLCmdFether(this.fwriter.getFilePath());
		
		// A file with three lines gives id 4; put modifies the caller's map, adding id last unless
		// the key is already there.
		this.new_id = this.cmd.getLineCount() + 1;
		this.data.put("id", this.new_id.toString());
	}

	@Override
	public Vector<HashMap<String, Object>> getResult() {
		return null;
	}

	@Override
	public LinkedHashMap<String, String> getData() {
		return this.data;
	}

	@Override
	public void setData(LinkedHashMap<String, String> data) {
		this.data = data;
	}

	@Override
	public void execute() throws SQLException {
		try {
			this.fwriter.append(this.data);
		}catch(IOException e) {
			throw new SQLException("Some io error occured! "+e.getMessage());
		}
	}

	@Override
	public Integer getID() {
		return this.new_id;
	}

}
