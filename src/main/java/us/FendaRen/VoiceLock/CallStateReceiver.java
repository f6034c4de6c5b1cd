/*
 * Turns phone-state broadcasts into six call callbacks by comparing each new state with the
 * previous one. That state is kept in static fields, since every broadcast reaches a new instance.
 * RINGING reports a received call, and OFFHOOK after RINGING reports an answer, otherwise an
 * outgoing start. Any other state after RINGING is a missed call, otherwise the end of an incoming
 * or outgoing call, as the incoming flag says. For example, RINGING, OFFHOOK, IDLE gives received,
 * answered, incoming ended.
 */
package us.FendaRen.VoiceLock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;

/**
 * Turns PHONE_STATE broadcasts into call events. Each broadcast gets a new receiver: the call's
 * state is static.
 */
public abstract class CallStateReceiver extends BroadcastReceiver {
	private static String lastState = TelephonyManager.EXTRA_STATE_IDLE;
	private static Date callStart;
	private static boolean incoming;
	private static String savedNumber;

	@Override
	public void onReceive(Context ctx, Intent intent) {
		String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
		String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
		// A repeat of the current state returns early and changes nothing.
		if (state.equals(lastState)) {
			return;
		}
		boolean wasRinging = lastState.equals(TelephonyManager.EXTRA_STATE_RINGING);
		if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
			incoming = true;
			callStart = new Date();
			savedNumber = number;
			onIncomingCallReceived(ctx, number, callStart);
		} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
			callStart = new Date();
			if (wasRinging) {
				// Uses the number saved while ringing, with the start time reset to the moment of
				// answer.
				onIncomingCallAnswered(ctx, savedNumber, callStart);
			} else {
				incoming = false;
				savedNumber = number;
				onOutgoingCallStarted(ctx, number, callStart);
			}
		} else if (wasRinging) {
			onMissedCall(ctx, savedNumber, callStart);
		} else if (incoming) {
			onIncomingCallEnded(ctx, savedNumber, callStart, new Date());
		} else {
			onOutgoingCallEnded(ctx, savedNumber, callStart, new Date());
		}
		// Set last, after wasRinging has read the previous state.
		lastState = state;
	}

	protected abstract void onIncomingCallReceived(Context ctx, String number, Date start);

	protected abstract void onIncomingCallAnswered(Context ctx, String number, Date start);

	protected abstract void onIncomingCallEnded(Context ctx, String number, Date start, Date end);

	protected abstract void onOutgoingCallStarted(Context ctx, String number, Date start);

	protected abstract void onOutgoingCallEnded(Context ctx, String number, Date start, Date end);

	protected abstract void onMissedCall(Context ctx, String number, Date start);
}
