/*
 * Posts the request table to the URL as one "key=value&key=value" body and turns the reply lines
 * into a table. postToServer writes the pairs, echoes request and response to standard output,
 * then reads each reply line, splitting it at the first '=' or, failing that, the first ':'.
 */
package com.ixnelix.panorama2flash.register.util;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;

public class Comm {
	private URL url;
	private Hashtable request;

	public Comm(URL url, Hashtable request) {
		this.url = url;
		this.request = request;
	}

	public Hashtable postToServer() throws Exception {

		URLConnection con = url.openConnection();
		con.setDoOutput(true);
		PrintWriter out = new PrintWriter(con.getOutputStream());
		Enumeration enumKey = request.keys();
		System.out.println("********* Request : *********");
		while (enumKey.hasMoreElements()) {
			String key = (String) enumKey.nextElement();
			String val = (String) request.get(key);
			// Every pair but the last ends in '&'; the last gets a space that trim() removes, so
			// {a=1, b=2} is sent as "a=1&b=2" in Hashtable order.
			char lastChar = (enumKey.hasMoreElements()) ? '&' : ' ';
			System.out.print((key + "=" + val + lastChar).trim());
			out.print((key + "=" + val + lastChar).trim());
		}
		System.out.println();
		out.close();
		BufferedReader in;
		// HttpURLConnection raises FileNotFoundException for statuses such as 404, so the error
		// body is read instead when the server sent one.
		try {
			in = new BufferedReader(new InputStreamReader(con.getInputStream()));
		} catch (FileNotFoundException e) {
			InputStream es = ((HttpURLConnection) con).getErrorStream();
			if (es != null) {
				in = new BufferedReader(new InputStreamReader(es));
			} else {
				throw e;
			}
		}
		Hashtable response = new Hashtable();
		String line = "";
		System.out.println("********* Response : *********");
		while ((line = in.readLine()) != null) {
			System.out.println(line);
			int index = line.indexOf("=");
			// "a=b:c" splits at '=' into key "a" and value "b:c"; lines with neither separator are
			// dropped, and a repeated key keeps the later value.
			if (index == -1) {
				index = line.indexOf(":");
			}
			if (index != -1) {
				response.put(line.substring(0, index), line.substring(index + 1));
			}
		}
		System.out.println("-------------------------------------------------");
		in.close();
		return response;
	}

}
