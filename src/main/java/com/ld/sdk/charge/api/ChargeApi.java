/*
 * Builds and sends the charge SDK's HTTP requests to the payment server and turns the XML order
 * reply into an OrderResult. Each request method fills a parameter map and, where signed, adds a
 * 14-digit timestamp and a SignUtil signature over a method-specific concatenation ending in the
 * request's signKey. It sends the map through HttpClient to ApiConfig's base URL plus an endpoint
 * name and returns the body only on HTTP 200. The request methods catch every exception, print it
 * and return null. parseOrderResult reads the fields it knows itself and hands coupon elements to
 * a CouponParser, whose list it attaches at the end.
 */
package com.ld.sdk.charge.api;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Xml;

import java.io.ByteArrayInputStream;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class ChargeApi {
   /**
    * Shared instance created by the first getInstance call and never replaced afterwards.
    */
   private static ChargeApi instance = null;
   private Context context;

   private ChargeApi(Context context) {
      this.context = context;
   }

   /**
    * Creates the instance lazily with the first context passed; every later call returns that same
    * instance and ignores its argument.
    */
   public static ChargeApi getInstance(Context context) {
      if(instance == null) {
         instance = new ChargeApi(context);
      }

      return instance;
   }

   /**
    * Returns true when ConnectivityManager reports an active network that is connected or still
    * connecting, and false when there is no active network. ChargeThread checks this before it
    * builds its dialog.
    */
   public static boolean isNetworkAvailable(Context context) {
      NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
      return networkInfo != null && networkInfo.isConnectedOrConnecting();
   }

   /**
    * Walks the reply with a pull parser. Result fields are filled only after a <ldmnq> start tag
    * has created the result; other start tags and every end tag go to the CouponParser. A null or
    * blank response skips parsing and yields null. A bad number in a numeric field throws, and the
    * exception is caught and printed. The result then comes back with the fields read so far and
    * no coupons.
    */
   public OrderResult parseOrderResult(String response) {
      ByteArrayInputStream inputStream = null;
      OrderResult orderResult = null;

      try {
         CouponParser couponParser = new CouponParser(this);
         if (response != null && !response.trim().equals("")) {
            // getBytes uses the platform default charset while the parser is told utf-8; on
            // Android the default charset is UTF-8, so the two agree.
            inputStream = new ByteArrayInputStream(response.getBytes());

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(inputStream, "utf-8");

            int event = parser.getEventType();
            // Non-null once <ldmnq> has been seen, so field tags that come before it are ignored.
            // A second <ldmnq> starts a fresh result and drops the first.
            OrderResult created = null;
            String nodeName;

            // Each pass handles one event and then advances with next(); the loop breaks on
            // END_DOCUMENT.
            while(true) {
               if(event != XmlPullParser.END_DOCUMENT) {
                  nodeName = parser.getName();
                  switch(event) {
                     case XmlPullParser.START_TAG:
                        if(nodeName != null && "ldmnq".trim().equals(nodeName)) {
                           orderResult = new OrderResult();
                           created = orderResult;
                        } else if(nodeName != null && "state".trim().equals(nodeName)) {
                           if(created != null) {
                              // nextText reads the element's text and leaves the parser on that
                              // element's end tag. The following next() skips that end tag, so
                              // CouponParser never sees end tags of fields read this way.
                              orderResult.resultCode = Integer.valueOf(parser.nextText());
                           }
                        } else if(nodeName != null && "billno".trim().equals(nodeName)) {
                           if(created != null) {
                              orderResult.billNo = parser.nextText();
                           }
                        } else if(nodeName != null && "ldbit".trim().equals(nodeName)) {
                           if(created != null) {
                              orderResult.ldbitBalance = parser.nextText();
                           }
                        } else if(nodeName != null && "realamount".trim().equals(nodeName)) {
                           if(created != null) {
                              orderResult.realAmount = parser.nextText();
                           }
                        } else if(nodeName != null && "isldpay".trim().equals(nodeName)) {
                           if(created != null) {
                              orderResult.ldbitVisible = Integer.valueOf(parser.nextText());
                           }
                        } else if(nodeName != null && "gamediscount".trim().equals(nodeName)) {
                           if(created != null) {
                              // Only the presence of <gamediscount> is recorded and its text is
                              // not read, so any elements nested inside it are reached on later
                              // passes like any other tag.
                              orderResult.discountEnabled = true;
                           }
                        } else if(nodeName != null && "discount".trim().equals(nodeName)) {
                           if(created != null) {
                              orderResult.discount = parser.nextText();
                           }
                        } else if(nodeName != null && "discount_desc".trim().equals(nodeName)) {
                           if(created != null) {
                              orderResult.discountDesc = parser.nextText();
                           }
                        } else if(nodeName != null && "discount_realamount".trim().equals(nodeName)) {
                           if(created != null) {
                              // Parsed as an int, so a decimal value such as "9.9" throws and ends
                              // the parse.
                              orderResult.discountPrice = Integer.parseInt(parser.nextText());
                           }
                        } else if(nodeName != null && "ldbit_realamount".trim().equals(nodeName)) {
                           if(created != null) {
                              orderResult.ldbitPayAmount = Integer.valueOf(parser.nextText());
                           }
                        } else {
                           // Unmatched names, including all coupon elements, go to CouponParser,
                           // which ignores names it does not know.
                           couponParser.onStartTag(nodeName, parser);
                        }
                        break;
                     case XmlPullParser.END_TAG:
                        // Every end tag that reaches the loop goes to CouponParser, which acts
                        // only on </coupon>.
                        couponParser.onEndTag(nodeName, parser);
                  }

                  event = parser.next();
                  continue;
               }

               break;
            }
         }

         // Fails (and is logged below) when no <ldmnq> element was parsed
         orderResult.coupons = couponParser.getCoupons();
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         if(inputStream != null) {
            try {
               inputStream.close();
            } catch (Exception closeError) {
               closeError.printStackTrace();
            }
         }
      }

      return orderResult;
   }

   /**
    * Creates the initial order at the unifiedorder endpoint. User and order fields are joined as a
    * query string, with only the product name URL-encoded, and passed through EncodeUtil to form
    * auth. verify signs auth + time + signKey. Platform is channel and platformId joined by an
    * underscore: channel "a" with platformId 3 gives "a_3".
    */
   public String requestUnifiedOrder(ChargeOrder request) {
      String body = null;

      try {
          com.ld.sdk.charge.util.http.HttpRequest httpRequest = new com.ld.sdk.charge.util.http.HttpRequest(ApiConfig.getBaseUrl() + "unifiedorder");
         // Timestamp in local time as 14 digits, year through second. The same string is both sent
         // and signed, so it is computed once per request.
         String time = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date(System.currentTimeMillis()));
         Map params = new HashMap();
         params.put("gameName", request.gameName);
         params.put("time", time);
         params.put("ver", "4");
         String auth = com.ld.sdk.charge.util.EncodeUtil.encode(("userid=" + request.userId + "&userName=" + request.userName + "&productName=" + URLEncoder.encode(request.productName) + "&amount=" + request.amount + "&serverID=" + request.serverId + "&roleID=" + request.roleId + "&game_order_id=" + request.gameOrderId).getBytes());
         params.put("verify", com.ld.sdk.charge.util.SignUtil.sign((auth + time + request.signKey).getBytes()));
         params.put("auth", auth);
         params.put("platform", request.channel + "_" + request.platformId);
         httpRequest.setParams(params);
          com.ld.sdk.charge.util.http.HttpResponse resp = com.ld.sdk.charge.util.http.HttpClient.execute(httpRequest);
         if(resp != null && resp.getStatusCode() == 200) {
            body = resp.getBody();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return body;
   }

   /**
    * Queries an ldbit charge by bill number; no timestamp or signature is sent.
    */
   public String queryLdbitCharge(String billNo, String gameName) {
      String body = null;

      try {
          com.ld.sdk.charge.util.http.HttpRequest httpRequest = new com.ld.sdk.charge.util.http.HttpRequest(ApiConfig.getBaseUrl() + "ldbit_chargequery");
         Map params = new HashMap();
         params.put("billno", billNo);
         params.put("gameName", gameName);
         httpRequest.setParams(params);
          com.ld.sdk.charge.util.http.HttpResponse resp = com.ld.sdk.charge.util.http.HttpClient.execute(httpRequest);
         if(resp != null && resp.getStatusCode() == 200) {
            body = resp.getBody();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return body;
   }

   /**
    * Queries a cash-coupon charge by the order's bill number and the coupon bill number; unsigned,
    * like queryLdbitCharge.
    */
   public String queryCashCouponCharge(String billNo, String couponBillNo, String gameName) {
      String body = null;

      try {
          com.ld.sdk.charge.util.http.HttpRequest httpRequest = new com.ld.sdk.charge.util.http.HttpRequest(ApiConfig.getBaseUrl() + "cashcoupon_chargequery");
         Map params = new HashMap();
         params.put("billno", billNo);
         params.put("coupon_billno", couponBillNo);
         params.put("gameName", gameName);
         httpRequest.setParams(params);
          com.ld.sdk.charge.util.http.HttpResponse resp = com.ld.sdk.charge.util.http.HttpClient.execute(httpRequest);
         if(resp != null && resp.getStatusCode() == 200) {
            body = resp.getBody();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return body;
   }

   /**
    * Requests a WeChat payment for an existing order, so orderInfo must already hold a billNo.
    * tradeType is set by the caller; ChargeThread uses MWEB or NATIVE.
    */
   public String requestWechatOrder(ChargeOrder request) {
      String body = null;

      try {
          com.ld.sdk.charge.util.http.HttpRequest httpRequest = new com.ld.sdk.charge.util.http.HttpRequest(ApiConfig.getBaseUrl() + "wechat_unifiedorder");
         String time = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date(System.currentTimeMillis()));
         Map params = new HashMap();
         params.put("gameName", request.gameName);
         params.put("tradeType", request.tradeType);
         params.put("billno", request.orderInfo.billNo);
         params.put("ver", "1");
         params.put("wcver", "1");
         params.put("ldbitpay", "" + request.ldbitPay);
         String platform = request.channel + "_" + request.platformId;
         params.put("platform", platform);
         params.put("time", time);
         // coupon_id is optional and is not part of the signature.
         if(request.couponId != null) {
            params.put("coupon_id", request.couponId);
         }

         // Signed over billNo + platform + time + tradeType + signKey in that order; the server
         // side has to concatenate the same fields the same way.
         params.put("sign", com.ld.sdk.charge.util.SignUtil.sign((request.orderInfo.billNo + platform + time + request.tradeType + request.signKey).getBytes()));
         httpRequest.setParams(params);
          com.ld.sdk.charge.util.http.HttpResponse resp = com.ld.sdk.charge.util.http.HttpClient.execute(httpRequest);
         if(resp != null && resp.getStatusCode() == 200) {
            body = resp.getBody();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return body;
   }

   /**
    * Same parameters and signature as requestWechatOrder, but sent to alipay_unifiedorder and
    * without wcver. ChargeThread sends tradeType APP or NATIVE.
    */
   public String requestAlipayOrder(ChargeOrder request) {
      String body = null;

      try {
          com.ld.sdk.charge.util.http.HttpRequest httpRequest = new com.ld.sdk.charge.util.http.HttpRequest(ApiConfig.getBaseUrl() + "alipay_unifiedorder");
         String time = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date(System.currentTimeMillis()));
         Map params = new HashMap();
         params.put("gameName", request.gameName);
         params.put("tradeType", request.tradeType);
         params.put("billno", request.orderInfo.billNo);
         params.put("ver", "1");
         String platform = request.channel + "_" + request.platformId;
         params.put("platform", platform);
         params.put("time", time);
         params.put("ldbitpay", "" + request.ldbitPay);
         if(request.couponId != null) {
            params.put("coupon_id", request.couponId);
         }

         params.put("sign", com.ld.sdk.charge.util.SignUtil.sign((request.orderInfo.billNo + platform + time + request.tradeType + request.signKey).getBytes()));
         httpRequest.setParams(params);
          com.ld.sdk.charge.util.http.HttpResponse resp = com.ld.sdk.charge.util.http.HttpClient.execute(httpRequest);
         if(resp != null && resp.getStatusCode() == 200) {
            body = resp.getBody();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return body;
   }

   /**
    * Pays an order from the ldbit balance. No tradeType is sent, so the signature covers only
    * billNo + platform + time + signKey.
    */
   public String requestLdbitOrder(ChargeOrder request) {
      String body = null;

      try {
          com.ld.sdk.charge.util.http.HttpRequest httpRequest = new com.ld.sdk.charge.util.http.HttpRequest(ApiConfig.getBaseUrl() + "ldbit_unifiedorder");
         String time = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date(System.currentTimeMillis()));
         Map params = new HashMap();
         params.put("gameName", request.gameName);
         params.put("billno", request.orderInfo.billNo);
         String platform = request.channel + "_" + request.platformId;
         params.put("platform", platform);
         params.put("time", time);
         if (request.couponId != null) {
            params.put("coupon_id", request.couponId);
         }

         params.put("sign", com.ld.sdk.charge.util.SignUtil.sign((request.orderInfo.billNo + platform + time + request.signKey).getBytes()));
         httpRequest.setParams(params);
          com.ld.sdk.charge.util.http.HttpResponse resp = com.ld.sdk.charge.util.http.HttpClient.execute(httpRequest);
         if (resp != null && resp.getStatusCode() == 200) {
            body = resp.getBody();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return body;
   }

   /**
    * Pays an order with a cash coupon, and couponId sits in the signature between time and
    * signKey. When couponId is null, no coupon_id parameter is sent, while string concatenation
    * puts the text "null" into the signed string.
    */
   public String requestCashCouponOrder(ChargeOrder request) {
      String ret = null;

      try {
          com.ld.sdk.charge.util.http.HttpRequest httpRequest = new com.ld.sdk.charge.util.http.HttpRequest(ApiConfig.getBaseUrl() + "cashcoupon_unifiedorder");
         String time = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date(System.currentTimeMillis()));
         Map params = new HashMap();
         params.put("gameName", request.gameName);
         params.put("billno", request.orderInfo.billNo);
         String platform = request.channel + "_" + request.platformId;
         params.put("platform", platform);
         params.put("time", time);
         if (request.couponId != null) {
            params.put("coupon_id", request.couponId);
         }

         params.put("sign", com.ld.sdk.charge.util.SignUtil.sign((request.orderInfo.billNo + platform + time + request.couponId + request.signKey).getBytes()));
         httpRequest.setParams(params);
          com.ld.sdk.charge.util.http.HttpResponse resp = com.ld.sdk.charge.util.http.HttpClient.execute(httpRequest);
         if (resp != null && resp.getStatusCode() == 200) {
            ret = resp.getBody();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return ret;
   }

   /**
    * Uses the same endpoint, parameters and signature as requestLdbitOrder; ChargeThread calls
    * this one for payType 8 and the other for 5.
    */
   public String requestLdbitOrderV2(ChargeOrder request) {
      String ret = null;

      try {
          com.ld.sdk.charge.util.http.HttpRequest httpRequest = new com.ld.sdk.charge.util.http.HttpRequest(ApiConfig.getBaseUrl() + "ldbit_unifiedorder");
         String time = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date(System.currentTimeMillis()));
         Map params = new HashMap();
         params.put("gameName", request.gameName);
         params.put("billno", request.orderInfo.billNo);
         String platform = request.channel + "_" + request.platformId;
         params.put("platform", platform);
         params.put("time", time);
         if (request.couponId != null) {
            params.put("coupon_id", request.couponId);
         }

         params.put("sign", com.ld.sdk.charge.util.SignUtil.sign((request.orderInfo.billNo + platform + time + request.signKey).getBytes()));
         httpRequest.setParams(params);
          com.ld.sdk.charge.util.http.HttpResponse resp = com.ld.sdk.charge.util.http.HttpClient.execute(httpRequest);
         if (resp != null && resp.getStatusCode() == 200) {
            ret = resp.getBody();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return ret;
   }

   /**
    * Posts to the charge endpoint with version 1. verify signs billNo + time + signKey and leaves
    * out platform and gameName, although both are sent.
    */
   public String requestChargeOrder(ChargeOrder request) {
      String body = null;

      try {
          com.ld.sdk.charge.util.http.HttpRequest httpRequest = new com.ld.sdk.charge.util.http.HttpRequest(ApiConfig.getBaseUrl() + "charge");
         String time = (new SimpleDateFormat("yyyyMMddHHmmss")).format(new Date(System.currentTimeMillis()));
         Map params = new HashMap();
         params.put("billno", request.orderInfo.billNo);
         params.put("platform", request.channel + "_" + request.platformId);
         params.put("gameName", request.gameName);
         params.put("time", time);
         params.put("ver", "1");
         params.put("verify", com.ld.sdk.charge.util.SignUtil.sign((request.orderInfo.billNo + time + request.signKey).getBytes()));
         httpRequest.setParams(params);
          com.ld.sdk.charge.util.http.HttpResponse resp = com.ld.sdk.charge.util.http.HttpClient.execute(httpRequest);
         if(resp != null && resp.getStatusCode() == 200) {
            body = resp.getBody();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      return body;
   }
}
