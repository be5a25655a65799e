package com.alibaba.pdns.z.d;

import android.text.TextUtils;

import com.alibaba.pdns.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

public class a_2 extends com.alibaba.pdns.z.a_2 {
	
	public static class a_3 {
	    private static final String a = "bytes from ";
	    private static boolean a(final String input) {
		if (TextUtils.isEmpty(input))
		    return false;
		// The marker must appear after position 0; output that starts with it does not count as a
		// reply.
		return input.indexOf(a) > 0;
	    }

	    // Runs the ping command and returns the elapsed milliseconds, or -1 when no reply was seen.
	    public static float b(String cmd) throws IOException, InterruptedException {
		// Splitting is on whitespace only, so no single argument can contain a space.
		StringTokenizer tokens = new StringTokenizer(cmd.trim());
		String[] cmdArray = new String[tokens.countTokens()];
		for (int i = 0; tokens.hasMoreTokens(); i++) {
		    cmdArray[i] = tokens.nextToken();
		}
		return b(cmdArray);
	    }

	    private static float b(String[] cmdArray) throws IOException, InterruptedException {
		Runtime runtime = Runtime.getRuntime();
		long startTimeNano = System.currentTimeMillis();
		Process process =  runtime.exec(cmdArray);
		process.waitFor();
		long endTimeNano = System.currentTimeMillis();
		InputStream in = process.getInputStream();
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		StringBuilder log=new StringBuilder();
	    String line;
	    while ((line = reader.readLine()) != null) {
	        log.append(line);
	    }
	    reader.close();
	    if (a(log.toString().toLowerCase().trim())) {
	    	// Both stamps are wall-clock milliseconds, so the result is in ms and includes process
	    	// start and exit, not only the round trip.
	    	int timeDelay = (int) (endTimeNano - startTimeNano);
	    	return timeDelay;
	    }
	    return -1;
	}
	}
	
	 @Override
     public float a(String ip, int port) {
		 try {
			 // An empty address or one starting with "-" returns -1 before ping runs, since a
			 // leading dash would be read as a ping option rather than a host.
			 if (TextUtils.isEmpty(ip) || ip.startsWith("-"))
				 return -1;
			 // One echo request with a 1-byte payload and a 1-second deadline, so the wait stays
			 // short.
			 return a_3.b(new String[] {"ping", "-c1", "-s1", "-w1", ip});
		 } catch (Exception | Error e) {
			 if (Logger.IS_DEBUG)
				 e.printStackTrace();
			 return -1;
		 }
	 }
	

}
