/*
 * Sends a Volley request whose body is a hand-built JSON object compressed with gzip, and whose
 * headers carry an HMAC-SHA256 signature over the request target and date. Callers add parameters
 * with addPostParameter or addPostHashTable before queueing. Volley then calls getHeaders, which
 * signs the last URL path segment, and getBody, which serializes and compresses the parameters.
 * parseNetworkResponse turns the reply into a String, unzipping it when Content-Encoding says so,
 * and deliverResponse passes that String to the constructor's listener.
 */
package com.draviza.ca_analytics.net;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.draviza.ca_analytics.logger.LogManager;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.tomitribe.auth.signatures.Signature;
import org.tomitribe.auth.signatures.Signer;

public class StringRequest extends Request
{
    /**
     * The values follow Volley's Request.Method numbering (GET 0, POST 1, PUT 2, DELETE 3),
     * because getValue goes straight to the Volley constructor; name() is used as the signed HTTP
     * method.
     */
    public enum RequestMethod
    {
        GET(0),
        POST(1),
        PUT(2),
        DELETE(3);
        int value;
        RequestMethod(int value)
        {
            this.value = value;
        }
        public int getValue()
        {
            return value;
        }
    }

    private Response.Listener responseListener;
    private RequestMethod requestMethod;
    /**
     * Set by createSecurityHeaders and read by getHeaders; both stay null until the first
     * successful signing.
     */
    private String signatureHeader, dateHeader;

    private Hashtable<String, Object>    returnValues    = null;
    private Hashtable<Object, Object>      postParameters  = null;
    private String                         contentType     = null;
    
    public StringRequest(RequestMethod method, int requestCode, Response.Listener httpRequestListener
            , Response.ErrorListener errorListener) {
        super(method.getValue(),NetworkConstants.uriSetup(requestCode),errorListener);
        requestMethod    = method;
        responseListener = httpRequestListener;
    }

    public void addPostHashTable(Hashtable<String, Object> params) {
        if (params == null)
            return;

        if( postParameters == null )
            postParameters = new Hashtable<Object, Object>();

        postParameters.putAll(params);
    }

    public String getContentType() {
        return contentType;
    }

    public void addPostParameter(Object key, Object value) {
        // Null values are dropped, so the key is left out of the JSON rather than sent as null; a
        // Hashtable would throw on a null value.
        if (value == null)
            return;

        if( postParameters == null )
            postParameters = new Hashtable<Object, Object>();

        postParameters.put(key, value);
    }

    public void addReturnValue(String key, Object value) {
        if (returnValues == null)
            returnValues = new Hashtable<String, Object>();

        returnValues.put(key, value);
    }

    public Object getReturnValue(String key) {
        if (returnValues == null)
            return null;

        return returnValues.get(key);
    }

    public void     createSecurityHeaders(String httpMethod, String methodName)
    {
        Date now = new Date();
        DateFormat dateFormat = new SimpleDateFormat ("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US);
        String date = dateFormat.format (now);

        // The signature covers the (request-target) pseudo-header and the Date header under key id
        // pda, so the Date header sent must equal the date signed here.
        Signature signature = new Signature("pda", "hmac-sha256", null, "(request-target)", "date");
        String secret = "secret";

        SecretKey key = new SecretKeySpec(secret.getBytes(), "HmacSHA256");
        Signer signer = new Signer(key, signature);

        Map<String, String> requestHeaders = new HashMap<String, String>();
        requestHeaders.put("Date", date);

        try
        {
            String security = signer.sign(httpMethod, methodName, requestHeaders).toString();
            // Drops the leading scheme word so that only the parameter list goes into the
            // signature header.
            security = security.replace("Signature ","");
            dateHeader      = date;
            signatureHeader = security;
            LogManager.getInstance().log("info_Http", "Method name : "+methodName+" Date "+dateHeader+"Security "+signatureHeader, LogManager.LogLevel.DEBUG, LogManager.LogTo.ALL);
        }
        catch (Exception e)
        {
            // On failure the header fields keep what the previous call left, or null on the first
            // call.
            LogManager.getInstance().log("info_Http", "Exception while creating security : Method name : "+methodName+" Date "+dateHeader+"Security "+signatureHeader, LogManager.LogLevel.ERROR, LogManager.LogTo.ALL);
        }
    }

    @Override
    protected void deliverResponse(Object o) {
        responseListener.onResponse(o);
    }

    public byte[] gzip(byte[] content) {
        GZIPOutputStream gzipOutputStream = null;
        try
        {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            gzipOutputStream = new GZIPOutputStream(os);
            gzipOutputStream.write(content);
            gzipOutputStream.flush();
            // Closing writes the gzip trailer, so it must come before toByteArray; setting the
            // stream to null stops the finally block from closing it twice.
            gzipOutputStream.close();
            gzipOutputStream = null;
            return os.toByteArray();
        } catch (Exception e) {
            throw new WebbException(e);
        } finally {
            if(gzipOutputStream != null) try { gzipOutputStream.close(); } catch (Exception ignore) {}
        }
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        try
        {
            String dataToSend = getPostData();
            LogManager.getInstance().safeLog("VolleyNetworkRequest", "Request Data : ", dataToSend, LogManager.LogLevel.INFO, LogManager.LogTo.LOCAL);
            // With no parameters getPostData returns an empty string, so a gzip stream of zero
            // bytes is sent.
            return gzip(getPostData().getBytes());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return super.getBody();
    }

    @Override
    protected Response parseNetworkResponse(NetworkResponse response) {
        BufferedReader reader = null;
        GZIPInputStream gstream = null;
        InputStreamReader isreader = null;
        String parsed;
        try {
            String contentEncoding = response.headers.get("Content-Encoding");
            // Only these two encodings are decompressed; any other reply is decoded with the
            // charset from the headers, defaulting to UTF-8.
            if("gzip".equals(contentEncoding) || "binary/octet stream".equals(contentEncoding)) {
                gstream = new GZIPInputStream(new ByteArrayInputStream(response.data));
                isreader = new InputStreamReader(gstream);
                reader = new BufferedReader(isreader);
                String buff = "";
                parsed = "";
                // readLine strips line terminators, so the lines of a multi-line reply are joined
                // with no separator.
                while ((buff = reader.readLine()) != null) {
                    parsed += buff;
                }
                isreader.close();
                reader.close();
                gstream.close();
            }
            else {
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));
            }
        }
        catch(IOException e) {
            // Any I/O failure, including data that is not valid gzip, reaches the error listener
            // as a ParseError.
            return Response.error(new ParseError(e));
        }
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }


    public String getPostData() throws UnsupportedEncodingException
    {
        String data = "";
        if( postParameters != null )
        {
            StringBuilder params = new StringBuilder();
            Enumeration<Object> keys = postParameters.keys();

            // contentType is set only when parameters exist, so getContentType stays null for a
            // request with none.
            contentType = "application/json";

            params.append("{");

            // Hashtable enumeration order is unspecified, so the key order in the JSON can differ
            // from insertion order.
            while (keys.hasMoreElements()) {

                Object key = keys.nextElement();
                Object value = postParameters.get(key);

                // stats, height and width are written unquoted, so their string form must already
                // be valid JSON. Every other value is quoted: width 320 gives "width":320, while
                // package a.b gives "package":"a.b".
                if ("stats".equals(key)) {
                    params.append("\"").append(key).append("\":").append(value);
                }else  if ("height".equals(key) || "width".equals(key)) {
                    params.append("\"").append(key).append("\":").append(value);
                } else {
                    params.append("\"").append(key).append("\":").append("\"").append(value).append("\"");
                }
                // A comma follows every pair except the last, and an empty table yields {}.
                if (keys.hasMoreElements()) {
                    params.append(',');
                }
            }
            params.append("}");

            data = params.toString();

        }

        return data;
    }

    @Override
    public Map getHeaders() throws AuthFailureError {
        String url  = getUrl();
        String[] path = url.split("/");
        int size = path.length;

        // Only the final path segment is signed; for a URL ending in /analytics/recordDownloads
        // the signed target is /recordDownloads.
        url = "/"+path[size-1];
        createSecurityHeaders(requestMethod.name(), url);

        Map headers = new HashMap();

        headers.put("Content-Type", "application/json");
        headers.put("Accept-Encoding", "gzip");
        headers.put("Content-Encoding", "gzip");
        headers.put("Date", dateHeader);
        headers.put("signature", signatureHeader);
        return headers;
    }
}
