/*
 * Runs one or more named process flows on a remote server and collects a Result for each.
 * executePflow reads connection settings from a map of short keys. It logs in over HTTP to obtain
 * an authorization token, then builds two REST proxies that carry that token. Each flow runs as a
 * PFlowRunner on a shared thread pool. The caller blocks until every runner finishes, and the
 * session is always logged out at the end. A failed status from any run sets a flag that stays
 * true for this instance.
 */
package com.g1.dcg.processflow;

import com.g1.dcg.executor.SSLContextFactoryBuilder;
import com.g1.dcg.executor.TokenClientRequestFilter;
import com.pb.spectrum.common.spring.web.RemoteSpectrumHttpSession;
import com.pb.spectrum.common.spring.web.SSLContextFactory;
import com.pb.spectrum.platform.server.common.streaming.impl.StreamingServiceFactoryImpl;
import com.pb.spectrum.platform.server.runtime.executors.api.job.JobExecutorService;
import com.pb.spectrum.platform.server.runtime.executors.api.pflow.PflowExecutorService;
import com.pb.spectrum.platform.server.runtime.executors.api.pflow.PflowExecutorServiceException;
import com.pb.spectrum.platform.server.runtime.executors.api.pflow.ProcessflowSettings;
import com.pb.spectrum.platform.server.runtime.executors.api.pflow.StreamLocation;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;

import org.apache.http.conn.ssl.NoopHostnameVerifier;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.client.HttpClients;
import org.jboss.resteasy.client.jaxrs.ResteasyWebTarget;

public class PflowExecutor {

	private static final String PFLOWEXECUTOR_PROPERTIES = "pflowexecutor.properties";

	/**
	 * Nothing resets this flag, so a failure in one call stays visible after later successful
	 * calls.
	 */
	private boolean atLeastOnePflowFailed = false;
  
	public List executePflow(Map values) throws IOException, InterruptedException, ExecutionException, PflowExecutorServiceException {

		// Builds the SSL context factory from the pflowexecutor.properties location, then
		// delegates.
		SSLContextFactory sslContextFactory = SSLContextFactoryBuilder.create().setLocation(PFLOWEXECUTOR_PROPERTIES).build();
		return executePflow(values, sslContextFactory);
	}

	public List executePflow(Map values, SSLContextFactory sslContextFactory) throws InterruptedException, ExecutionException, PflowExecutorServiceException {

		// Key h is the host. Key s is the port as a string; parseInt throws NumberFormatException
		// if it is missing or not numeric.
		String host = (String) values.get("h");
		String portStr = (String) values.get("s");
		int port = Integer.parseInt(portStr);

		// Only the presence of key e matters, not its value.
		boolean useSSL = values.get("e") != null;

    String username = (String)values.get("u");
    String password = (String)values.get("p");

		StreamingServiceFactoryImpl streamingServiceFactory = new StreamingServiceFactoryImpl();
		streamingServiceFactory.setSslContextFactory(sslContextFactory);

		RemoteSpectrumHttpSession remoteSession = null;

		try {
      // The HTTP client gets the SSL context only when useSSL is set. In that case a null factory
      // makes getHttpClient throw IllegalStateException.
      remoteSession = new RemoteSpectrumHttpSession(host, port, useSSL, getHttpClient(useSSL, sslContextFactory));
			remoteSession.login(username, password);

			Object pflow = values.get("r");
			// Key r may be a list of flow names or a single name. For example, "A" becomes the
			// one-element list [A].
			List<String> pflowList = (pflow instanceof List) ? (List<String>) pflow : Arrays.asList(new String[] { (String) values.get("r") });

			// Key i is the poll interval in seconds, converted to milliseconds, so 5 gives 5000.
			// The unboxing throws NullPointerException if i or d is absent.
			long pollInterval = ((Integer) values.get("i")).intValue() * 1000;
			char delimiter = (Character) values.get("d");

			// A cached pool gives every flow its own thread, so all flows run at once. The same
			// executor is also handed to each runner.
			ExecutorService executor = Executors.newCachedThreadPool();

			try {

				Map<String, String> locationMap = (Map<String, String>) values.get("locations");
				// The token comes from the logged-in session, so login must succeed before either
				// service proxy is built.
				String token = remoteSession.getAuthorizationHeaderString();

				ProcessflowSettings processflowSettings = new ProcessflowSettings();
				PflowExecutorService pflowExecutorService = createPflowExecutorService(host, port, useSSL, sslContextFactory, token);
        JobExecutorService jobExecutorService = createJobExecutorService(host, port, useSSL, sslContextFactory, token);

        // Each entry of the optional locations map becomes a stream location whose id is the key
        // and whose URL is the value. All runners share the same settings object.
        if (locationMap != null) {
          Set<String> names = locationMap.keySet();
          for (String name: names) {
            StreamLocation sl = new StreamLocation();
            sl.setLocationId(name);
            sl.setUrl(locationMap.get(name));
            processflowSettings.addLocation(name, sl);
          }
        }

				List<Future<Result>> runners = new ArrayList<>();

				for (String pflowName : pflowList) {
					PFlowRunner runner = new PFlowRunner(pflowName, useSSL, pflowExecutorService, jobExecutorService, processflowSettings, streamingServiceFactory, remoteSession);
					runner.setPollInterval(pollInterval);
					runner.setDelimiter(delimiter);
					runner.setExecutor(executor);
					runners.add(executor.submit(runner));
				}

				List<Result> results = new ArrayList<>();
				// get blocks on each future in submission order, so results come back in the same
				// order as pflowList. An exception from a runner surfaces here as
				// ExecutionException.
				for (Future<Result> runner : runners) {
					Result result = runner.get();
					results.add(result);
					// The comparison is exact and case-sensitive against the status set by the
					// runner.
					if ("failed".equals(result.getStatus())) {
						atLeastOnePflowFailed = true;
					}
				}
				return results;
			} finally {
				// shutdown stops new tasks without interrupting running ones. On the normal path
				// every future has already completed by this point.
				executor.shutdown();
			}

		} catch (IOException|URISyntaxException|GeneralSecurityException e) {
			// Connection, URL and SSL setup errors are wrapped into the service's own checked
			// exception.
			throw new PflowExecutorServiceException(e);
		} finally {
			// Runs on both success and failure, including when login itself threw after the
			// session was created.
			if (remoteSession != null) remoteSession.logoutQuietly();
		}
	}

	boolean isAtLeastOnePflowFailed() {
		return atLeastOnePflowFailed;
	}


	/**
	 * Builds a JAX-RS client proxy for the process-flow service. The client has the SSL context
	 * only under useSSL, and a filter that adds the session token to every request.
	 */
	private PflowExecutorService createPflowExecutorService(String hostname, int port, boolean useSSL, SSLContextFactory sslContextFactory, String token)
		throws IOException, URISyntaxException, GeneralSecurityException {

		SSLContext sslContext =  useSSL ? sslContextFactory.create() : null;

		Client client = ClientBuilder.newBuilder().sslContext(sslContext).
			hostnameVerifier(sslContextFactory.isTrustAllHosts() ? new NoopHostnameVerifier() : null).
			register(new TokenClientRequestFilter(token)).build();

		URL url = new URL("http"+(useSSL ? "s" : "")+"://" + hostname +":"+ port +"/managers/PlatformConfiguration");

		ResteasyWebTarget webTarget = (ResteasyWebTarget) client.target(url.toURI());
		return webTarget.proxy(PflowExecutorService.class);
	}

  /**
   * Same client setup and same base URL as createPflowExecutorService, but proxies the job service
   * interface instead.
   */
  private JobExecutorService createJobExecutorService(String hostname, int port, boolean useSSL, SSLContextFactory sslContextFactory, String token)
          throws IOException, URISyntaxException, GeneralSecurityException {

    SSLContext sslContext =  useSSL ? sslContextFactory.create() : null;

    Client client = ClientBuilder.newBuilder().sslContext(sslContext).
            hostnameVerifier(sslContextFactory.isTrustAllHosts() ? new NoopHostnameVerifier() : null).
            register(new TokenClientRequestFilter(token)).build();

    URL url = new URL("http"+(useSSL ? "s" : "")+"://" + hostname +":"+ port +"/managers/PlatformConfiguration");

    ResteasyWebTarget webTarget = (ResteasyWebTarget) client.target(url.toURI());
    return webTarget.proxy(JobExecutorService.class);
  }


	/**
	 * Without SSL the factory is ignored and a default client is built.
	 */
	private CloseableHttpClient getHttpClient(boolean useSsl, SSLContextFactory sslContextFactory) throws GeneralSecurityException, IOException {
		HttpClientBuilder httpClientBuilder = HttpClients.custom();
    if(useSsl){
      if (sslContextFactory != null) {
        httpClientBuilder.setSSLContext(sslContextFactory.create());
        if (sslContextFactory.isTrustAllHosts()) {
          httpClientBuilder.setSSLHostnameVerifier(new NoopHostnameVerifier());
        }
      }else{
        throw new IllegalStateException("sslContextFactory cannot be null");
      }
    }
		return httpClientBuilder.build();
	}
}
