// Stands in for the orchestration server's REST client SDK: only what the shell calls.
package com.vmware.o11n.sdk.rest.client;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.vmware.o11n.sdk.rest.client.authentication.Authentication;
import com.vmware.o11n.sdk.rest.client.authentication.UsernamePasswordAuthentication;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.client.support.BasicAuthenticationInterceptor;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Makes sessions that talk JSON over HTTPS to the given root URI, trusting the server's
 * self-signed certificate.
 */
public class DefaultVcoSessionFactory implements VcoSessionFactory {
	private final URI root;

	public DefaultVcoSessionFactory(URI root) {
		this.root = root;
	}

	@Override
	public VcoSession newSession(Authentication auth) {
		ObjectMapper mapper = new ObjectMapper();
		mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
		mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
		RestTemplate restTemplate = new RestTemplate(Arrays.asList(new ByteArrayHttpMessageConverter(),
				new MappingJackson2HttpMessageConverter(mapper)));
		restTemplate.setRequestFactory(new TrustingRequestFactory());
		if (auth instanceof UsernamePasswordAuthentication) {
			UsernamePasswordAuthentication upa = (UsernamePasswordAuthentication) auth;
			restTemplate.getInterceptors().add(new BasicAuthenticationInterceptor(upa.getUsername(), upa.getPassword()));
		}
		return new VcoSession(root, restTemplate);
	}

	private static class TrustingRequestFactory extends SimpleClientHttpRequestFactory {
		private final SSLSocketFactory socketFactory;

		TrustingRequestFactory() {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { new TrustingManager() }, null);
				socketFactory = context.getSocketFactory();
			} catch (GeneralSecurityException e) {
				throw new IllegalStateException(e);
			}
		}

		@Override
		protected void prepareConnection(HttpURLConnection connection, String httpMethod) throws IOException {
			if (connection instanceof HttpsURLConnection) {
				HttpsURLConnection https = (HttpsURLConnection) connection;
				https.setSSLSocketFactory(socketFactory);
				https.setHostnameVerifier((host, session) -> true);
			}
			super.prepareConnection(connection, httpMethod);
		}
	}

	private static class TrustingManager implements X509TrustManager {
		public void checkClientTrusted(X509Certificate[] chain, String authType) {
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) {
		}

		public X509Certificate[] getAcceptedIssuers() {
			return new X509Certificate[0];
		}
	}
}
