/*
 * Holds the mutable settings that TcpManager.connect reads: host, port and connect timeout, plus
 * the private key text. The defaults point at a gateway on the local machine. boot is filled in by
 * TcpManager.connect, so it stays null until the config has been used for a connection.
 */
package com.brinonex.config;

import com.brinonex.TcpManager;

/**
 * 客户端配置：网关地址、RSA 私钥（PKCS#8，Base64；服务端用对应公钥加密会话密钥）
 */
public class GameClientConfig {
	/** Test key: the private half of the key pair whose public half the local gateway (port 18084) holds. */
	public static final String DEFAULT_RSA_PRIVATE_KEY =
			"MIIEvSEBCNZAVmjwvrkF3c8HFUSDJAVMIRIvqnNfNmNIKcKCAYColdrCHaxPP5pWrfqDw5vIUgxvra7fu1UOAgm5v3fucN/1bZdy"
			+ "sfBNIMRfccxI8XvayNBkaH40AGtsGtqXetvoXVimKNfiUxYRAkZORj0Hu8fbxP2/qdwI4XyijM5M0EpghMDm9NlGDFUzm7LTFiFa"
			+ "1SGp4Gu1BhJV1ygV1CTvWp/neZLGS1CkdvHQboIU/vZGR2FFSm8B0Ilg13V4kdBGGKcdxqSdqfoiTBa3Mv4QytpEyWjSWAtc4Hlm"
			+ "9tOPdchw7mAhoCB3WFeapGSfWiZlYo17DX2j70lxfgghLNSKi9cEqu90IiO9QIMcaWQ6Sxb9PjSFdxDkMaxr6DyihmvaSxDZUMKH"
			+ "ggEAC/Mu8Cx/dXPx2AuGnAHMRlW5cZPGNNHDn+nd0y6uW8EkplahuYemFlZrCKSvR14YW1PrYCa8AeOXj515r5Hsvfo8RGBNSpli"
			+ "oMfgkhOAlpAz9Y/sz8DarhkapFKTLC4dfV6I9qWxw5W0gZp3wdmi+p4GSzGCoQXd18UsQ00B5g0ca/MSkvPfB2md4oovDhCY/gcM"
			+ "EPeFePLPtUG+iylecSNUQtK0S+Jmpe3OVHZmKFUHbWnTsdcT8X4741SOOnjxu7hY8KVIem3hX1KRI2/hNTqkkiBHvjFLqWF+FcNN"
			+ "tM17M0Nn6RS4+T29he8dPBDBm4m3qHSWLu262xLBA05WjTOBkWQepb6vki4l6HnFmu63e8dkGQF1JCnGeUvp1MQYX3DhiA6XmIp/"
			+ "jZYcW8fhmk+l6FYoL/W46Ug1npysbGyhdk/5YkqQ7YhTSPAGcHFS0beVo1JqRSRa9Cc8OrNgyYXsYGLIZf6NBhms8J4Uj4NBB7oc"
			+ "k7rsRUt6eLp8ZqmZ+6C8VAXLpDC1MzSYo4fC2tZVlKK9qBFH94GNQ82lzWkr2dgh21lWGDLbv7gmW1YluuKFUFKXleex3dQTDFtd"
			+ "zX4a6r35ERcrfrUJLh3HRJUYb2go4DeRrRKCngeyqsI0sqgALP4kn5wPyYAQYCdwXFUsgIWXGfVgLdUhdk0dpUPDhWf1nOdK9FZF"
			+ "gFNbkjbk1CVpAQGeJA4ui9uVuOPpZP+uJlO8j8TduyuMEeXEl0un5l4Et/H7xSzza9fNRtGz4/8RUCCyTsFMIlFjv6I+vFpTclA7"
			+ "kZdG20lXA9eBd/ak6TpxEgSffrLORPP9P9EwOCircV1Sd3aN+P5FglOrkgWSXUgrFthuLXB3VrJGRjNKRZff90AEaHaxGCToWGuU"
			+ "tTKKc/Lo8jLa3Kn9p4GZPQuCwyOnzO66Sfs5ukwe4NFMS/JRyw7bmnJi5xfskqhIFFP1PSjt8EDr0uVv/OqpUNxS6PvLQj1LUTd+"
			+ "Oab0yoaAT5iIuW9D2bVa9jueFUMRxBNoy0CFlhBDcjoJRWXBqGTjrWTBP+fKz6ws6J5vuFDdbxwXfJAqqIURTUUw+d+/IRvDaoWm"
			+ "biZSIVfd6WJuQq6v21ueimry1IOm/taKSxamzn/jRFDmOul6WZCcfNKT60Pxl3sCLs79UPAn1h/jn0zgN/YgFPN7X7nsXnGKWyD/"
			+ "K8iICFjlFkkCkhlbp/HcgH==";

	/**
	 * The default is the loopback address, so it reaches only a gateway on the same machine.
	 */
	private String host = "127.0.0.1";
	private int port = 18084;
	/**
	 * Passed to Netty as CONNECT_TIMEOUT_MILLIS; a connect attempt fails after 5000 ms.
	 */
	private int connectTimeoutMillis = 5000;
	/**
	 * Expected as Base64 text of a PKCS#8 key. Calling setRsaPrivateKey replaces the built-in
	 * default.
	 */
	private String rsaPrivateKey = DEFAULT_RSA_PRIVATE_KEY;
	/**
	 * A back-reference set by TcpManager.connect. Since TcpManager is used as a singleton, reusing
	 * this config for another connect leaves it pointing at the same manager.
	 */
	private TcpManager boot;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public int getConnectTimeoutMillis() {
		return connectTimeoutMillis;
	}

	public void setConnectTimeoutMillis(int connectTimeoutMillis) {
		this.connectTimeoutMillis = connectTimeoutMillis;
	}

	public String getRsaPrivateKey() {
		return rsaPrivateKey;
	}

	public void setRsaPrivateKey(String rsaPrivateKey) {
		this.rsaPrivateKey = rsaPrivateKey;
	}

	/**
	 * The TcpManager that connected with this config; set by TcpManager.connect.
	 */
	public TcpManager getBoot() {
		return boot;
	}

	public void setBoot(TcpManager boot) {
		this.boot = boot;
	}
}
