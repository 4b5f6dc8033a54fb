/*
 * Mutable request description implementing Request, holding the URL string, method (GET by
 * default), headers, params, timeouts, retry count (2 by default), charset, body, and a lazily
 * created map of extra string properties. The URL is kept as a string, and the deprecated getURI
 * and getURL parse it on their first call and cache the result. If parsing fails they log the
 * error and return null. Headers live in a lazily created list: addHeader allows duplicates, while
 * setHeader replaces the first header whose name matches ignoring case. The cookie switch is
 * stored as the EnableCookie extra property.
 */
package anetwork.channel.entity;

import android.text.TextUtils;

import anet.channel.request.BodyEntry;
import anet.channel.util.ALog;

import anetwork.channel.Header;
import anetwork.channel.IBodyHandler;
import anetwork.channel.Param;
import anetwork.channel.Request;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RequestImpl implements Request {
   private List<Header> headers;
   private boolean followRedirects = true;
   /**
    * Both timeouts stay 0 until set; nothing here substitutes a default.
    */
   private int readTimeout;
   private int connectTimeout;
   private List<Param> params;
   private String method = "GET";
   private int retryTime = 2;

   private String charset = "utf-8";
   private BodyEntry bodyEntry = null;
   private Map<String, String> extProperties;
   private String bizId;
   private String seqNo;
   private String urlString;

   @Deprecated
   private URI uri;
   @Deprecated
   private URL url;

   public RequestImpl() {
   }

   @Deprecated
   public RequestImpl(URI uri) {
      this.uri = uri;
      // The URI is kept and also stored as its string form, which getURL later parses on its own.
      this.urlString = uri.toString();
   }

   @Deprecated
   public RequestImpl(URL url) {
      this.url = url;
      this.urlString = url.toString();
   }

   public RequestImpl(String urlString) {
      this.urlString = urlString;
   }

   @Deprecated
   public void setUrl(URL url) {
      this.url = url;
      this.urlString = this.url.toString();
   }

   @Override
   public void addHeader(String name, String value) {
      // A null name or value is silently ignored; the same name can be added many times and each
      // call appends a new entry.
      if (name != null && value != null) {
         if (this.headers == null) {
            this.headers = new ArrayList();
         }

         OooO00o header = new OooO00o(name, value);
         this.headers.add(header);
      }
   }

   @Override
   public String getBizId() {
      return this.bizId;
   }

   @Override
   public BodyEntry getBodyEntry() {
      return this.bodyEntry;
   }

   @Override
   @Deprecated
   public IBodyHandler getBodyHandler() {
      // Always null; a handler passed to setBodyHandler is only reachable wrapped inside
      // getBodyEntry.
      return null;
   }

   @Override
   public String getCharset() {
      return this.charset;
   }

   @Override
   public int getConnectTimeout() {
      return this.connectTimeout;
   }

   @Override
   public Map<String, String> getExtProperties() {
      return this.extProperties;
   }

   @Override
   public String getExtProperty(String key) {
      // Null both when the key is absent and when no property was ever set.
      return this.extProperties == null ? null : this.extProperties.get(key);
   }

   @Override
   public boolean getFollowRedirects() {
      return this.followRedirects;
   }

   @Override
   public Header[] getHeaders(String name) {
      // Collects every header whose name equals the argument ignoring case, skipping null entries
      // and null names. It returns null, not an empty array, when the name is null, no list exists
      // or nothing matches. For example, with Accept, accept and Host stored, asking for "ACCEPT"
      // yields a two-element array in list order.
      if (name == null) {
         return null;
      } else {
         ArrayList<Header> headerList = new ArrayList();
         Header[] headersArray = null;
         if (this.headers != null) {
            for(int i = 0; i < this.headers.size(); ++i) {
               if (this.headers.get(i) != null && this.headers.get(i).getName() != null && this.headers.get(i).getName().equalsIgnoreCase(name)) {
                  headerList.add(this.headers.get(i));
               }
            }

            if (headerList.size() > 0) {
               headersArray = new Header[headerList.size()];
               headerList.toArray(headersArray);
            }

            return headersArray;
         } else {
            return null;
         }
      }
   }

   @Override
   public List<Header> getHeaders() {
      // Returns the internal list itself, so callers can change it; null until a header is added
      // or setHeaders is called.
      return this.headers;
   }

   @Override
   public String getMethod() {
      return this.method;
   }

   @Override
   public List<Param> getParams() {
      return this.params;
   }

   @Override
   public int getReadTimeout() {
      return this.readTimeout;
   }

   @Override
   public int getRetryTime() {
      return this.retryTime;
   }

   @Override
   public String getSeqNo() {
      return this.seqNo;
   }

   @Override
   @Deprecated
   public URI getURI() {
      // The first successful parse is cached, so later calls return the same URI; a failed parse
      // leaves it null and is retried on the next call.
      if (this.uri != null) {
         return this.uri;
      } else {
         if (this.urlString != null) {
            try {
               this.uri = new URI(this.urlString);
            } catch (Exception e) {
               ALog.e("anet.RequestImpl", "uri error", this.seqNo, e, new Object[0]);
            }
         }

         return this.uri;
      }
   }

   @Override
   @Deprecated
   public URL getURL() {
      if (this.url != null) {
         return this.url;
      } else {
         if (this.urlString != null) {
            try {
               this.url = new URL(this.urlString);
            } catch (Exception e) {
               ALog.e("anet.RequestImpl", "url error", this.seqNo, e, new Object[0]);
            }
         }

         return this.url;
      }
   }

   @Override
   public String getUrlString() {
      return this.urlString;
   }

   @Override
   @Deprecated
   public boolean isCookieEnabled() {
      // Cookies count as enabled unless the property is exactly "false" (case-sensitive), so a
      // missing value, "FALSE" or "0" all leave them on.
      return !"false".equals(this.getExtProperty("EnableCookie"));
   }

   @Override
   public void removeHeader(Header header) {
      if (this.headers != null) {
         // No-op when no header was ever added.
         this.headers.remove(header);
      }
   }

   @Override
   @Deprecated
   public void setBizId(int bizId) {
      // The int is stored as its decimal string, for example 7 becomes "7".
      this.bizId = String.valueOf(bizId);
   }

   @Override
   public void setBodyEntry(BodyEntry bodyEntry) {
      this.bodyEntry = bodyEntry;
   }

   @Override
   public void setBodyHandler(IBodyHandler bodyHandler) {
      // Replaces any body set earlier, so whichever of setBodyEntry or setBodyHandler runs last
      // wins.
      this.bodyEntry = new BodyHandlerEntry(bodyHandler);
   }

   @Override
   public void setCharset(String charset) {
      this.charset = charset;
   }

   @Override
   public void setConnectTimeout(int connTimeout) {
      this.connectTimeout = connTimeout;
   }

   @Override
   @Deprecated
   public void setCookieEnabled(boolean isCookieOn) {
      this.setExtProperty("EnableCookie", isCookieOn ? "true" : "false");
   }

   @Override
   public void setExtProperty(String key, String property) {
      // Null or empty keys are ignored; a null value is stored as is.
      if (!TextUtils.isEmpty(key)) {
         if (this.extProperties == null) {
            this.extProperties = new HashMap();
         }

         this.extProperties.put(key, property);
      }
   }

   @Override
   public void setFollowRedirects(boolean value) {
      this.followRedirects = value;
   }

   @Override
   public void setHeader(Header header) {

      // A null header is ignored; a non-null header must have a non-null name, because the name is
      // compared below.
      if (header == null) {
         return;
      }

      if (this.headers == null) {
         this.headers = new ArrayList<Header>();
      }
      // index reaches size only when the loop ends without a match, which the check below uses to
      // decide on appending. For example, with Accept and Host stored, a new "host" header stops
      // the loop at index 1 and replaces Host in place, keeping its position.
      int index = 0;
      for (int size = headers.size(); index < size; index++) {
         String name = headers.get(index).getName();
         if (header.getName().equalsIgnoreCase(name)) {
            headers.set(index, header);
            break;
         }
      }

      // No header with the same name was replaced, so append it
      if (index >= headers.size()) {
         headers.add(header);
      }
   }

   @Override
   public void setHeaders(List<Header> headers) {
      // Adopts the caller's list as is, so later addHeader or setHeader calls modify that same
      // list; null drops all headers.
      this.headers = headers;
   }

   @Override
   public void setMethod(String method) {
      this.method = method;
   }

   @Override
   public void setParams(List<Param> params) {
      this.params = params;
   }

   @Override
   public void setReadTimeout(int readTimeout) {
      this.readTimeout = readTimeout;
   }

   @Override
   public void setRetryTime(int retryTime) {
      this.retryTime = retryTime;
   }

   @Override
   public void setSeqNo(String seqNo) {
      this.seqNo = seqNo;
   }

   @Override
   @Deprecated
   public void setUri(URI uri) {
      // Only the cached URI changes; urlString and getUrlString keep their earlier value.
      this.uri = uri;
   }

   @Override
   public void setBizId(String s) {
      this.bizId = s;
   }
}
