/*
 * Stores each table as a text file named after it, with one row per line, in a directory that
 * defaults to ../.db or comes from the "dir" property. The constructor creates the directory and
 * the file when they are missing. append adds rows that JSQLCmdFether later counts and searches.
 * The properties argument must not be null.
 */
package quadavia.activerecord.jsql;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Properties;

public class JSQLFileWriter {
	protected String tablename;
	protected String dir = "../.db";
	protected Properties properties;
	protected String fname;
	
	public JSQLFileWriter(String tablename, Properties properties) throws IOException {
		this.tablename = tablename;
		
		if (properties.getProperty("dir") != null) {
			this.dir = properties.getProperty("dir");
		}
		
		File file = new File(dir);
		
		if (!file.exists()) {
			// mkdir creates one level only, so the parent of dir must already exist.
			file.mkdir();
		}
		
		File db_file = new File(dir+"/"+tablename);
		
		if (!db_file.exists()) {
			db_file.createNewFile();
		}
		
		this.fname = dir+"/"+tablename;
	}
	
	public String getFilePath() {
		return this.fname;
	}
	
	/**
	 * Opens the file in append mode and writes one line of field:value cells joined by tabs, in
	 * the map's order, so {name=bob, id=4} becomes name:bob, a tab, then id:4. Values are written
	 * as given, so escapes from the query stay for JSQLSelect to undo.
	 */
	public void append(LinkedHashMap<String, String> values) throws IOException {
		BufferedWriter bw = null;

		try {
            bw = new BufferedWriter(new FileWriter(this.fname, true));
            
            String data = "";
            
            Iterator<String> itr = values.keySet().iterator();
            while(itr.hasNext()) {
            	String field = itr.next();
            	String value = values.get(field);
            	
            	data += field + ":" + value;
            	
            	if (itr.hasNext()) {
            		data += "\t";
            	}
            }
            
            bw.write(data);
            
            bw.newLine();
            
            bw.flush();
        }finally {
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {}
            }
        }
	}
}
