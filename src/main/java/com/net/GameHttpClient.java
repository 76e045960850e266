/*
 * Sends game commands to an HTTP server one at a time and hands each reply to CommandDispatcher.
 * send joins a command name and its parameters into a comma-separated string. transmit picks the
 * server, Base64-encodes the command into the URL's param query value and posts it through
 * postForStream, which buffers the whole response body in memory. The volatile sending flag
 * serialises calls: transmit waits while it is set, sets it itself, and clears it in finally.
 * Canvas state is moved to 1 for the request and back to 3 afterwards.
 */
package com.net;

import com.card.GameMIDlet;
import com.zenvevan.GameCanvas;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.SimpleHttpConnectionManager;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.params.HttpClientParams;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

public final class GameHttpClient
{
    /**
     * Set while a request is in flight; volatile so waiting threads see transmit clear it.
     */
    public volatile boolean sending;
    int sentCount;
    
    public GameHttpClient() {
        sending = false;
        sentCount = 0;
    }
    
    /**
     * Builds a fresh client with its own connection manager on every call and releases the
     * connection in finally, so no connection is reused; the body is copied into a byte array
     * before release. Any failure, including a connect or read wait longer than 90 seconds, prints
     * the trace and returns null.
     */
    private static InputStream postForStream(final String url) {
        final PostMethod postMethod = new PostMethod(url);
        postMethod.setRequestHeader("Content-type", "text/xml; charset=ISO-8859-1");
        postMethod.setRequestHeader("Connection", "close");
        final HttpClient httpClient = new HttpClient(new HttpClientParams(), new SimpleHttpConnectionManager(true));
        final HttpConnectionManagerParams params = httpClient.getHttpConnectionManager().getParams();
        params.setConnectionTimeout(90000);
        params.setSoTimeout(90000);
        try {
            httpClient.executeMethod(postMethod);
            return new ByteArrayInputStream(postMethod.getResponseBody());
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
        finally {
            postMethod.releaseConnection();
        }
        return null;
    }
    
    private void transmit(final Protocol.ServerTarget serverTarget, final String command) {
        // Wait until the previous request has finished.
        synchronized (this) {
            while (sending) {
                Thread.yield();
            }
            sending = true;
        }
        // States 2, 5 and 8 are left as they are; any other state becomes 1 for the duration of
        // the request.
        if (GameCanvas.instance.getState() != 2 && GameCanvas.instance.getState() != 5 && GameCanvas.instance.getState() != 8) {
            GameCanvas.instance.setState((byte)1);
        }
        String serverUrl;
        // The user and update targets go to the host in the card.server system property under
        // /carduser/; all other targets use GameMIDlet.ip and port under /cardgame/. The target's
        // string form becomes the last path segment.
        if (serverTarget == Protocol.ServerTarget.user || serverTarget == Protocol.ServerTarget.update) {
            serverUrl = "http://" + System.getProperty("card.server", "203.0.113.10:8080") + "/carduser/";
        }
        else {
            serverUrl = "http://" + GameMIDlet.ip + ":" + GameMIDlet.port + "/cardgame/";
        }
        final String commandUrl = serverUrl + serverTarget + "?param=";
        System.out.println("___________________________________________________________________________________________");
        System.out.println("HttpTest.sendCommand()COMMAND::" + commandUrl + command);
        final String encodedUrl = commandUrl + Base64Encoder.encode(command.getBytes());
        final DataInputStream dataInputStream = new DataInputStream(postForStream(encodedUrl));
        System.out.println("SocketClient.sendCommand()CMDBASE64::" + encodedUrl);
        ++sentCount;
        try {
            // Replies to commands starting with "exit," are not read at all; for others, dispatch
            // runs only when handleResponse accepts the stream.
            if (!command.startsWith("exit,") && CommandDispatcher.getInstance().handleResponse(dataInputStream)) {
                CommandDispatcher.getInstance().dispatch(command, dataInputStream);
            }
        } finally {
            // Only state 1 is turned back into 3, so a state that dispatch changed is kept.
            if (GameCanvas.instance.getState() == 1) {
                GameCanvas.instance.setState((byte)3);
            }
            sending = false;
        }
    }
    
    public final void send(final Protocol.ServerTarget serverTarget, final Protocol.CommandName commandName, final Object... params) {
        // The name always ends with a comma, and parameters follow joined by commas with none at
        // the end: name X with params "a" and 5 gives "X,a,5", and no params gives "X,".
        String command = commandName.toString() + ",";
        for (int i = 0; i < params.length; ++i) {
            command += params[i];
            if (i != params.length - 1) {
                command += ",";
            }
        }
        this.transmit(serverTarget, command);
    }
}
