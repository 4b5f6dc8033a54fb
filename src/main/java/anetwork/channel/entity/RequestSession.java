/*
 * Per-call state built from a ParcelableRequest. The constructor fixes the sequence number,
 * timeouts and retry limit, parses the URL, creates the RequestStatistic and builds the first anet
 * Request. redirect rebuilds that request for a new URL and counts the hop. incrementRetry and
 * canRetry track retries against the same limit. Extra properties read from the source request
 * switch cookies, HttpDns, scheme handling and content-length checks.
 */
package anetwork.channel.entity;

import anet.channel.request.Request;
import anet.channel.statist.RequestStatistic;
import anet.channel.strategy.utils.c;
import anet.channel.util.ALog;
import anet.channel.util.HttpUrl;
import anet.channel.util.Utils;

import anetwork.channel.aidl.ParcelableRequest;

import com.app.core.UniqueNameBuilder;

import java.util.HashMap;
import java.util.Map;

public class RequestSession {
   private int redirectCount = 0;
   private int maxRedirects = 0;
   private Request request = null;
   private ParcelableRequest sourceRequest;
   public final int requestType;
   public final int connectTimeout;
   public final int readTimeout;
   public final String sequenceNo;
   public RequestStatistic statistic;
   public int retryCount = 0;
   private final boolean async;

   public RequestSession(ParcelableRequest request, int type, boolean async) {
      if (request == null) {
         throw new IllegalArgumentException("request is null");
      } else {
         this.sourceRequest = request;
         this.requestType = type;
         this.async = async;
         // Type 0 tags the sequence name "HTTP"; any other type tags it "DGRD".
         this.sequenceNo = UniqueNameBuilder.buildUniqueName(request.OooOOO0, type == 0 ? "HTTP" : "DGRD");
         // A non-positive timeout falls back to 12000 ms scaled by the network time factor; for
         // example, a factor of 1.5 gives 18000.
         this.connectTimeout = request.OooOO0 <= 0 ? (int)(Utils.getNetworkTimeFactor() * 12000.0F) : request.OooOO0;
         this.readTimeout = request.OooOO0O <= 0 ? (int)(Utils.getNetworkTimeFactor() * 12000.0F) : request.OooOO0O;
         // Only values from 0 to 3 are accepted; for example, 5 or -1 becomes 2.
         this.maxRedirects = request.OooO0OO >= 0 && request.OooO0OO <= 3 ? request.OooO0OO : 2;

         // The URL must be resolved first, because the statistic takes its host and buildRequest
         // needs both the URL and the statistic.
         HttpUrl url = this.resolveUrl();
         this.statistic = new RequestStatistic(url.host(), String.valueOf(request.OooOO0o));
         this.statistic.url = url.simpleUrlString();
         this.request = this.buildRequest(url);
      }
   }

   private Request buildRequest(HttpUrl url) {
      // The redirect count passed here is the current one, so each rebuild after redirect carries
      // the incremented value.
      Request.Builder builder = (new Request.Builder()).setUrl(url).setMethod(this.sourceRequest.OooO0oO).setBody(this.sourceRequest.OooO0O0).setReadTimeout(this.readTimeout).setConnectTimeout(this.connectTimeout).setRedirectEnable(this.sourceRequest.OooO0o).setRedirectTimes(this.redirectCount).setBizId(this.sourceRequest.OooOO0o).setSeq(this.sequenceNo).setRequestStatistic(this.statistic);
      builder.setParams(this.sourceRequest.OooO);
      if (this.sourceRequest.OooO0o0 != null) {
         builder.setCharset(this.sourceRequest.OooO0o0);
      }

      builder.setHeaders(this.buildHeaders(url));
      return builder.build();
   }

   private Map<String, String> buildHeaders(HttpUrl httpUrl) {
      String host = httpUrl.host();
      boolean isIPv4 = !c.a(host);
      // isIPv6 holds only for a bracketed host such as "[::1]" whose inner text passes c.b, and it
      // then forces isIPv4 to false.
      boolean isIPv6 = host.length() > 2 && host.charAt(0) == '[' && host.charAt(host.length() - 1) == ']' && c.b(host.substring(1, host.length() - 1));
      if (isIPv6) {
         isIPv4 = false;
      }

      Map<String, String> headers = new HashMap();
      Map<String, String> sourceHeaders = this.sourceRequest.OooO0oo;
      if (sourceHeaders != null) {
         for (Map.Entry<String, String> header : sourceHeaders.entrySet()) {
            String key = header.getKey();
            // Host and :host entries are never copied under their own key; other headers pass
            // through unless the cookie rule below drops them.
            if (!"Host".equalsIgnoreCase(key) && !":host".equalsIgnoreCase(key)) {
               boolean keepCookie = "true".equalsIgnoreCase(this.sourceRequest.OooO00o("KeepCustomCookie"));
               // Custom cookies are dropped unless explicitly kept
               if ("Cookie".equalsIgnoreCase(key) && !keepCookie) {
                  continue;
               }
               headers.put(key, header.getValue());
               continue;
            }

            // The value of a Host or :host entry is re-added as "Host" only when isIPv4 is false;
            // when several such entries exist, the last one in map order wins.
            if (!isIPv4) {
               headers.put("Host", header.getValue());
            }
         }
      }

      return headers;
   }

   private HttpUrl resolveUrl() {
      // An unparsable URL becomes an IllegalArgumentException that escapes the constructor.
      HttpUrl httpUrl = HttpUrl.parse(this.sourceRequest.OooO0Oo);
      if (httpUrl == null) {
         throw new IllegalArgumentException("url is invalid. url=" + this.sourceRequest.OooO0Oo);
      } else {
         // With SSL disabled by config, the scheme is downgraded and locked; otherwise
         // EnableSchemeReplace set to "false" (any case) locks the scheme as given.
         if (!anetwork.channel.config.OooO00o.OooOo00()) {
            ALog.i("anet.RequestConfig", "request ssl disabled.", this.sequenceNo);
            httpUrl.downgradeSchemeAndLock();
         } else if ("false".equalsIgnoreCase(this.sourceRequest.OooO00o("EnableSchemeReplace"))) {
            httpUrl.lockScheme();
         }

         return httpUrl;
      }
   }

   public boolean canRetry() {
      // Retries share their cap with redirects; for example, a limit of 2 allows retries while
      // retryCount is 0 or 1.
      return this.retryCount < this.maxRedirects;
   }

   public Request getRequest() {
      return this.request;
   }

   public String getExtProperty(String key) {
      return this.sourceRequest.OooO00o(key);
   }

   public void setRequest(Request request) {
      this.request = request;
   }

   public void redirect(HttpUrl httpUrl) {
      ALog.i("anet.RequestConfig", "redirect", this.sequenceNo, "to url", httpUrl.toString());
      ++this.redirectCount;
      this.statistic.url = httpUrl.simpleUrlString();
      this.request = this.buildRequest(httpUrl);
   }

   public int getTotalTimeout() {
      // For example, a readTimeout of 12000 and a limit of 2 give 36000.
      return this.readTimeout * (this.maxRedirects + 1);
   }

   public boolean isAsync() {
      return this.async;
   }

   public boolean isHttpDnsEnabled() {
      // HttpDns needs the global switch on and EnableHttpDns not "false", and then either the
      // OooO0o config flag or no retry yet, so by default only the first attempt uses it.
      return !anetwork.channel.config.OooO00o.OooOOOO() ? false : !"false".equalsIgnoreCase(this.sourceRequest.OooO00o("EnableHttpDns")) && (anetwork.channel.config.OooO00o.OooO0o() || this.retryCount == 0);
   }

   public HttpUrl getHttpUrl() {
      return this.request.getHttpUrl();
   }

   public String getUrlString() {
      return this.request.getUrlString();
   }

   public boolean isCookieEnabled() {
      // Unlike RequestImpl.isCookieEnabled, this check ignores case, so "FALSE" also disables
      // cookies.
      return !"false".equalsIgnoreCase(this.sourceRequest.OooO00o("EnableCookie"));
   }

   public Map<String, String> getHeaders() {
      return this.request.getHeaders();
   }

   public boolean isContentLengthChecked() {
      // Only the exact lowercase "true" turns the check on.
      return "true".equals(this.sourceRequest.OooO00o("CheckContentLength"));
   }

   public void incrementRetry() {
      ++this.retryCount;
      // Mirrors the count into the statistic so reports show how many retries happened.
      this.statistic.retryTimes = this.retryCount;
   }
}
