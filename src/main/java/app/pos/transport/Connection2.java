/*
 * Abstract base for a transport connection that subclasses open and then run through execute,
 * sharing a Result, protocol type, chunk size, progress listener and tick-based deadlines.
 * Deadlines are measured on an optional TickCounter that advances once per 100 ms. setTicker
 * supplies the counter and a timeout, and setTimeout supplies a separate hard limit. prepare turns
 * both into tick counts and resets the result to ERROR; checkDeadline and checkHardDeadline then
 * report a timeout by writing TimeOut into the shared result. Without a counter, neither check
 * ever fires.
 */
package app.pos.transport;

import app.payload.ParsedMessage;
import app.payload.ProtocolType;
import app.payload.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class Connection2 {

	public abstract void open() throws IOException;

	public abstract Result execute() throws IOException, InterruptedException;

	protected Result result = new Result();
	protected ProtocolType protocolType = ProtocolType.PROTOCOL_TYPE_OLD;

	protected int fileChunkSize = 45000;
	protected AbstractPosLink.ProgressListener listener;
	/**
	 * Divided by 100 in prepare to get ticks; -1 means no timeout.
	 */
	protected int timeoutTicks = -1;

	/**
	 * Stored by setTimeout already multiplied by 100; -1 means unset, and then the hard deadline
	 * equals the normal one.
	 */
	protected int timeoutHint = -1;

	private TickCounter ticker = null;
	protected int deadlineTicks = -1;
	protected int hardDeadlineTicks = -1;
	protected ArrayList items = new ArrayList();
	protected String lastMessage = "";
	protected List messages = new ArrayList();
	protected int state = 0;
	protected int retryCount = -1;
	protected boolean finished = false;

	protected void addMessage(String message) {
		messages.add(message);
	}

	protected void clearMessages() {
		messages.clear();
	}

	protected int getElapsedTicks() {
		if (ticker == null) {
			return 0;
		}

		return ticker.getCount();
	}

	public String getLastMessage() {
		return lastMessage;
	}

	public Result getResult() {

		return result;
	}

	public void setTicker(TickCounter timer, int timeoutTicks) {
		this.ticker = timer;
		this.timeoutTicks = timeoutTicks;
	}

	public void attachTicker(TickCounter timer) {
		this.ticker = timer;
		if (timer != null) {
			timer.stop();
		}
	}

	/**
	 * Success must be written explicitly, because each run starts from ERROR. With a counter and
	 * timeoutTicks 60000, the count is reset to 0 and deadlineTicks becomes 600, about 60 s.
	 * Otherwise deadlineTicks and timeoutTicks both become Integer.MAX_VALUE, so later prepare
	 * calls stay unlimited until setTicker gives a new timeout.
	 */
	protected void prepare() {
		result.status = Result.Status.ERROR;
		retryCount = -1;
		finished = false;

        if (ticker != null && timeoutTicks != -1) {
			ticker.setCount(0);
			deadlineTicks = ticker.getCount() + timeoutTicks / 100;
		} else {
			deadlineTicks = Integer.MAX_VALUE;
			timeoutTicks = Integer.MAX_VALUE;
		}

        if (timeoutHint != -1) {
			// A timeoutHint of 30000 gives 300 ticks; this is an absolute count, not added to the
			// current one.
			hardDeadlineTicks = timeoutHint / 100;
		} else {
			hardDeadlineTicks = deadlineTicks;
		}
	}

	protected boolean checkDeadline() {
		// The comparison is strict: with deadlineTicks 600, the timeout is reported once the count
		// reaches 601.
		if (ticker != null && deadlineTicks < ticker.getCount()) {
			result.status = Result.Status.TimeOut;
			result.message = "TIME OUT";
			return true;
		}
		return false;
	}

	protected boolean checkHardDeadline() {
		if (ticker != null && hardDeadlineTicks < ticker.getCount()) {
			result.status = Result.Status.TimeOut;
			result.message = "TIME OUT";
			return true;
		}
		return false;
	}

	public void reset() {
		state = 1;
	}

	public void setTimeout(String timeoutStr) {
        timeoutHint = StringUtils.parseIntOrZero(timeoutStr);

		// Any parsed value outside 200 to 9999, including 0, falls back to 1200. The value is then
		// scaled by 100, so "300" yields 30000.
		if (timeoutHint < 200 || timeoutHint > 9999) {
			timeoutHint = 1200;
		}

		timeoutHint *= 100;
	}

	public void setTimeouts(ParsedMessage message) {
		protocolType = message.protocolType;

        int timeout = StringUtils.parseIntOrZero(message.lastSegment);
        if (timeout != 0) {
			// Integer division comes first: 4000 gives 3000 and 10 gives 6, while 0 keeps the
			// current size.
			fileChunkSize = (timeout / 4) * 3;
		}
	}

	public void setListener(AbstractPosLink.ProgressListener listener) {
		this.listener = listener;
	}

    protected static boolean isExpired(long startMs, int toleranceMs) {
		long diff = System.currentTimeMillis() - startMs;
		if (toleranceMs < diff) {
			return true;
		}
		return false;
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	protected boolean isValid(String response) {
		if (StringUtils.isNullOrEmpty(response)) {
			return false;
		}

		String[] split = response.split("");
		return split.length >= 3
				&& "".equals(split[0])
				&& !"000000".equals(split[2]);
	}

	protected void setTicks(int elapsed) {
		if (ticker != null) {
			ticker.setCount(elapsed);
		}
	}

	public void setResult(Result result) {
		this.result = result;
	}

    protected void appendChecksum(StringBuffer buffer) {
        char b = Checksum.compute("");
        buffer.append("" + "" + b);
    }
}
