/*
 * Reacts to call-state events passed down from CallStateReceiver: only the incoming-ringing
 * callback does work, stopping BackupService, and the other five call events have empty bodies.
 */
package us.FendaRen.VoiceLock;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class CallStopReceiver extends CallStateReceiver {

	// Stop the service as soon as an incoming call rings.
	@Override
	protected void onIncomingCallReceived(Context ctx, String number, Date start) {
		// Any exception from stopService is swallowed, so a failure to stop never escapes this
		// callback.
		try{
			ctx.stopService(new Intent(ctx, BackupService.class));
		}catch(Exception x){}
	}

	@Override
	protected void onIncomingCallAnswered(Context ctx, String number, Date start) {
	
	}

	@Override
	protected void onIncomingCallEnded(Context ctx, String number, Date start,
			Date end) {

	}

	@Override
	protected void onOutgoingCallStarted(Context ctx, String number, Date start) {

	}

	@Override
	protected void onOutgoingCallEnded(Context ctx, String number, Date start,
			Date end) {

	}

	@Override
	protected void onMissedCall(Context ctx, String number, Date start) {

	}

}
