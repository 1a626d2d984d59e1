/*
 * Tracks a background task's progress as a completed count, a total and a hint. Status is not
 * stored but derived from the signs and values of the two counts. Producers in the package call
 * updateProgress, complete or fail, and readers poll getStatus and getProgress.
 */
package dom.grocery;

public class DatabaseOperation
{
	public static final byte STATUS_PENDING     = 0;
	public static final byte STATUS_IN_PROGRESS = 1;
	public static final byte STATUS_COMPLETED   = 2;
	public static final byte STATUS_FAILED      = 4;
	public static final byte STATUS_CANCELED    = 5;
	
	private int done, total;
	private String hint;
	protected boolean shouldCancel;
	
	/**
	 * The checks run in this order, so a negative done reads as failed even when total is also
	 * negative.
	 */
	public byte getStatus()
	{
		if (done < 0)return STATUS_FAILED;
		if (total < 0)return STATUS_CANCELED;
		if (total == 0)return STATUS_PENDING;
		if (done == total)return STATUS_COMPLETED;
		return STATUS_IN_PROGRESS;
	}
	
	/**
	 * Absolute values let a failed operation still report how far it got: done -37 of 100 gives 37
	 * and progress 0.37.
	 */
	public int getCompletedStepCount(){return Math.abs(done);}
	public int getTotalStepCount(){return Math.abs(total);}
	public float getProgress(){return total == 0 ? 0 : ((float)Math.abs(done) / Math.abs(total));}
	public String getHint(){return hint;}
	public void cancel(){shouldCancel = true;}
	
	protected void updateProgress(int completedSteps, int totalSteps){updateProgress(completedSteps, totalSteps, null);}
	
	protected void updateProgress(int completedSteps, int totalSteps, String hint)
	{
		done = completedSteps;
		total = totalSteps;
		this.hint = hint;
	}
	
	protected void fail()
	{
		fail(null);
	}
	
	/**
	 * Flips the sign of done and keeps the count: 37 becomes -37. Zero has no sign, so it becomes
	 * -1.
	 */
	protected void fail(String hint)
	{
		done = done == 0 ? -1 : -done;
		this.hint = hint;
	}
	
	protected void complete()
	{
		// A zero total would read as pending, so it becomes 1 and the operation reads 1/1,
		// completed.
		if (total == 0)
			total = 1;
		done = total;
		hint = null;
	}
}
