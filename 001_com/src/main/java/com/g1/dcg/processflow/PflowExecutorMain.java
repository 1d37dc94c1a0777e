/*
 * Command-line entry point. It parses single-letter options into a map, checks the required ones,
 * runs the flows through PflowExecutor and prints each result. Exit code 2 means bad usage, 1 an
 * error or a failed flow, and 0 success.
 */
package com.g1.dcg.processflow;

import com.pb.spectrum.platform.server.runtime.executors.api.pflow.PflowExecutorServiceException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public final class PflowExecutorMain {

	private PflowExecutorMain() {
	}

	public static void main(String[] args) throws Exception {
		Map<String, Object> values = new HashMap<>();
		List<String> flows = new ArrayList<>();
		for (int i = 0; i < args.length; i++) {
			// Drops the first character, the dash, so "-h" becomes the key "h"; only -e takes no
			// value, and every other option consumes the next argument.
			String option = args[i].substring(1);
			if (option.equals("e")) {
				values.put(option, Boolean.TRUE);
			} else if (option.equals("r")) {
				flows.add(args[++i]);
			} else if (option.equals("i")) {
				values.put(option, Integer.valueOf(args[++i]));
			} else if (option.equals("d")) {
				values.put(option, args[++i].charAt(0));
			} else {
				values.put(option, args[++i]);
			}
		}
		// One flow is passed as a String and several as a List; with none, the empty list is
		// stored and the usage check below stops the run.
		values.put("r", flows.size() == 1 ? flows.get(0) : flows);
		if (flows.isEmpty() || !values.keySet().containsAll(Arrays.asList("h", "s", "u", "p", "i", "d"))) {
			System.err.println("Usage: -h host -s port -u user -p password -r flow [-r flow ...] -i pollSeconds -d delimiter [-e]");
			System.exit(2);
		}
		PflowExecutor executor = new PflowExecutor();
		try {
			for (Object result : executor.executePflow(values)) {
				System.out.println(result);
			}
		} catch (PflowExecutorServiceException | ExecutionException e) {
			System.err.println("Error: " + e.getCause().getMessage());
			System.exit(1);
		}
		System.exit(executor.isAtLeastOnePflowFailed() ? 1 : 0);
	}
}
