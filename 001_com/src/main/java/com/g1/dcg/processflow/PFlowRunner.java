package com.g1.dcg.processflow;

import com.pb.spectrum.common.spring.web.RemoteSpectrumHttpSession;
import com.pb.spectrum.platform.server.common.streaming.impl.StreamingServiceFactoryImpl;
import com.pb.spectrum.platform.server.runtime.executors.api.job.JobExecutorService;
import com.pb.spectrum.platform.server.runtime.executors.api.pflow.PflowExecutorService;
import com.pb.spectrum.platform.server.runtime.executors.api.pflow.ProcessflowSettings;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;

class PFlowRunner implements Callable<Result> {

	/**
	 * The only status that keeps the poll loop going; any other value, known or not, ends the
	 * wait.
	 */
	static final String RUNNING = "running";

	private final String pflowName;
	private final PflowExecutorService pflowExecutorService;
	private final ProcessflowSettings settings;
	private long pollInterval;
	private char delimiter;

	// The flow's data stays on the server, so the job service, the streaming services, the session
	// and the executor are not used.
	PFlowRunner(String pflowName, boolean useSSL, PflowExecutorService pflowExecutorService,
			JobExecutorService jobExecutorService, ProcessflowSettings settings,
			StreamingServiceFactoryImpl streamingServiceFactory, RemoteSpectrumHttpSession session) {
		this.pflowName = pflowName;
		this.pflowExecutorService = pflowExecutorService;
		this.settings = settings;
	}

	void setPollInterval(long pollInterval) {
		this.pollInterval = pollInterval;
	}

	void setDelimiter(char delimiter) {
		this.delimiter = delimiter;
	}

	void setExecutor(ExecutorService executor) {
	}

	@Override
	public Result call() throws InterruptedException {
		Result started = pflowExecutorService.run(pflowName, settings);
		Result result = new Result(pflowName, started.getProcessId(), started.getProcessNum());
		String status = pflowExecutorService.status(started.getProcessId()).getStatus();
		// The status is read once before the first sleep, so a flow that is already done returns
		// at once.
		while (RUNNING.equals(status)) {
			// Thread.sleep takes milliseconds; an interrupt ends the wait with
			// InterruptedException and no Result.
			Thread.sleep(pollInterval);
			status = pflowExecutorService.status(started.getProcessId()).getStatus();
		}
		result.setStatus(status);
		result.setDelimiter(delimiter);
		return result;
	}
}
