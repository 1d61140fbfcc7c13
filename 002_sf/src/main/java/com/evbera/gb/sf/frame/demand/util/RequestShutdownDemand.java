package com.evbera.gb.sf.frame.demand.util;

import com.evbera.gb.sf.frame.demand.DemandConstants;
import com.evbera.gb.sf.util.Messages;
import com.evbera.gb.sf.util.ModifyFlagFile;

import java.io.File;
import java.io.IOException;

public class RequestShutdownDemand {

	public RequestShutdownDemand() {
		super();
	}

	public static void main(String[] args) {
		File file = new File(DemandConstants.END_FLAG_FILE());
		// Taken before the stop flag is written, so any later change means the server
		// answered. A missing file reports 0, so creating it also counts.
		long lastTime = file.lastModified();
		ModifyFlagFile mff = new ModifyFlagFile(DemandConstants
				.STOP_FLAG_FILE());
		try {
			mff.execute();
			System.out.println(Messages.getString("RequestShutdownDemand.0")); //$NON-NLS-1$
		} catch (IOException e) {
			// The server cannot see the request, so there is no answer to wait for.
			e.printStackTrace();
			return;
		}
		// Wait until the end flag file is touched by the server.
		while (true) {
			long lastModifiedTime = file.lastModified();
			if (lastTime != lastModifiedTime) {
				break;
			} else {
				try {
					// Polls once a second with no timeout. An interrupt is printed and the wait
					// goes on.
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			}
		}
		System.out.println(Messages.getString("RequestShutdownDemand.1")); //$NON-NLS-1$
		System.out.println(Messages.getString("RequestShutdownDemand.2")); //$NON-NLS-1$
	}

}
