/*
 * Test key pair of the SDK account-server stand-in (stands in for the SDK's own sign-in and billing server's key).
 * The app's assets/dk_developer_config.properties carries the public half as DK_RSA_PUBLIC_KEY; the stand-in uses the
 * private half to decrypt the request field "key" (RSA/ECB/PKCS1Padding, Base64 text) and to sign each reply's
 * "responcedata" (SHA256withRSA, Base64), as com.zensavia.sdk.utils.RSAUtils expects.
 */
package stubs;

public final class AccountServerKey {
    /** PKCS#8, Base64. */
    public static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAKvO5TTuCiD54JO246xZY9OZj2+aovmsS1aUSjKF7eUuaINGBKcCogZl34bGuCn82yIsLLbDgt/Zo8+0+NblAY8JLmEGi98zYHtAMZt4fvD0lwLYFwvqC3jjn+rZxnzY8cbWGj+YSs+BaYq0BFo8L0LfaiADa8mSOwmizYYixnFDAgMBAAECgYBioAkZglAUL/0ILqOxizrv/CXHxjgqJQq2b7fMGu++cQ6T1PzUtoE2NQLExoxvpfRRQJSGceNOBwyvLk7uZVWnygr58RXdc6bmCyZdjK7o4XbSSagzr7fIizQfFebEAhwESgU7bdLPfhAjLbOHQoNXF0jkQX4elmFVaEmYSIPuMQJBAOGp7OEAYcADI448oynwMeIfuLYq8mDJwY4N9F2MWwbIwxpIv7zHF+WVo+xx0NkWU7gRQyEMVtOaLAvHG8qaArsCQQDC55B85DaHR5VKgkkQmPvO9V5yt9LZcLGvumF++Gttp4ujF+Jh62YALCnqe4l5q907jqZ/l9abb1liQSgWEjcZAkBTyvQRbEHfuYqnUy7G8NClBWBiDDpp5CDB7b6SSf622y9PADpqD4d5EYKH1o9VPKwjig1iJSHMes/mI63XIi7nAkBxgptLoT2Am9f+hNI4sGA2sABJn3VU3aUeStXtNJCcVC+m1IorrQTCpPXkcf4mtkkqHnIpbSy3aaoM5xWJhSJBAkEAySEsl7acTjU0fn7HQzUPE9s37RERjw6x/E/fCwK3QbiYgvBhtMfJPE++9P7l9wwZ56EyxT9fyZy8vrCLbvLv3A==";
    /** X.509, Base64 (same as DK_RSA_PUBLIC_KEY in the app config). */
    public static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCrzuU07gog+eCTtuOsWWPTmY9vmqL5rEtWlEoyhe3lLmiDRgSnAqIGZd+Gxrgp/NsiLCy2w4Lf2aPPtPjW5QGPCS5hBovfM2B7QDGbeH7w9JcC2BcL6gt445/q2cZ82PHG1ho/mErPgWmKtARaPC9C32ogA2vJkjsJos2GIsZxQwIDAQAB";

    private AccountServerKey() {
    }
}
