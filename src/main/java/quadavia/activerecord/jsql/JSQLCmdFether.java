/*
 * Runs shell commands through sh -c and returns their output lines; the table classes use it to
 * count rows with wc -l and to read rows with sed.
 */
package quadavia.activerecord.jsql;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Vector;

public class JSQLCmdFether {
	protected String fname;
	
	public JSQLCmdFether(String fname) {
		this.fname = fname;
	}
	
	/**
	 * Reads stdout to the end of the stream, then destroys the process; on any exception it
	 * returns the lines gathered so far, possibly none.
	 */
	protected Vector<String> exec(String cmd) {
		System.out.println("CMD EXEC " + cmd);
		Vector<String> lines = new Vector<String>();
		
		try {
			String[] cmd_main = {"sh","-c", cmd};
			Process process = Runtime.getRuntime().exec(cmd_main);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = null;
            while((line = reader.readLine()) != null) {
                lines.add(line);
            }
            
            process.destroy();
            reader.close();
			return lines;
		}catch(Exception e) {
			e.printStackTrace();
		}
		
		return lines;
	}
	
	public Integer getLineCount() {
		Vector<String> data = this.exec("wc -l " + fname);
		
		if (data.size() > 0) {
			// Output such as "3 ../.db/users" with the path and spaces removed leaves "3"; no
			// output at all gives 0.
			return Integer.parseInt(data.get(0).replace(this.fname, "").replace(" ", ""));
		}else {
			return 0;
		}
	}
	
	public Vector<String> fetchRows(String cmd) {
		return this.exec(cmd);
	}
}
