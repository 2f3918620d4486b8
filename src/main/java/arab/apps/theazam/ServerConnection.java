/*
 * Sends HTTP GET requests for the menu's banner lookup through one lazily created instance. Each
 * sendReqGet call builds a fresh DefaultHttpClient and lets BasicResponseHandler read the response
 * body as a string. Any failure is caught, so the caller gets an empty string rather than an
 * exception. The connection manager is shut down in finally on every path.
 */
package arab.apps.theazam;

import java.io.UnsupportedEncodingException;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class ServerConnection {
	
	private static ServerConnection serverConnection;
	
	public static ServerConnection getInstance() {
		if (serverConnection == null)
			serverConnection = new ServerConnection();
		return serverConnection;
	}
	
	//this function sends a GET request to the server and returns the response, or "" on failure
    public String sendReqGet(String url) throws UnsupportedEncodingException {
    	
    	System.out.println("sendReqGet, url: " + url);
        String response = "";
        // Create Request to server and get response
        HttpClient client = new DefaultHttpClient();
        try {
        	HttpGet httpget = new HttpGet(url);
        	// Handles what is returned from the page 
        	ResponseHandler<String> responseHandler = new BasicResponseHandler();
        	// BasicResponseHandler throws for status codes of 300 and above, so the catch below
        	// turns such responses into "" as well.
        	response = client.execute(httpget,
                responseHandler);
        	System.out.println("Return: " + response);
        }
        // when error
        catch (Exception ex) {
            ex.getCause();
            System.out.println("Fail!");
        }
        finally {
        	client.getConnectionManager().shutdown();
        }

        return response;
    }

}
