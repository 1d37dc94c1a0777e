package y.algo;

import y.base.DataProvider;
import y.base.Graph;
import y.util.DataProviders;

/**
 * Encapsulates functionality to abort algorithms or iterative processes.
 * <p>
 * Objects of this class may be used to abort the execution of an algorithm or
 * other iterative process by either requesting that current process stops
 * gracefully or that it cancels unconditionally. Furthermore, it is possible to
 * specify time limits for when this AbortHandler should transist to the stopped
 * resp. cancelled mode.
 * </p>
 * <p>
 * Objects that provide long running execution time should implement mechanisms
 * such that the currently running execution can be stopped by an AbortHandler.
 * The recommended way to support AbortHandlers is outlined in the subsequent
 * example:
 * </p>
 * <code>
 * void algorithm(Graph graph) {<br/>
 * &nbsp;<code>AbortHandler abortHandler = AbortHandler.getFromGraph(graph);</code><br/>
 * <br/>
 * &nbsp;<code>for(...) {</code><br/>
 * &nbsp;&nbsp;<code>// some expensive operation...</code><br/>
 * &nbsp;&nbsp;<code>if(abortHandler.check()) break;</code><br/>
 * &nbsp;<code>}</code><br/>
 * }</code>
 * <p>
 * For time critical tasks you may use the {@link #setStopDuration(long)
 * stopDuration} and {@link #setCancelDuration(long) cancelDuration} properties
 * for determining when a stop request is to be launched or when a cancel
 * request is launched automatically. By calling {@link #reset() reset()} you
 * can restart the AbortHandler's internal timer.
 * </p>
 * 
 * @see AbortHandler#getFromGraph(Graph)
 * @see AbortHandler#check()
 */
public class AbortHandler {
  /**
   * Key for accessing the AbortHandler from the graph.
   * 
   * @see #createForGraph(Graph)
   * @see #getFromGraph(Graph)
   */
  public static final Object ABORT_HANDLER_DPKEY;

  static {
    // The key is a string, so lookups by an equal string also find the handler.
    ABORT_HANDLER_DPKEY = "y.algo.AbortHandler.ABORT_HANDLER_DPKEY";
  }

  /**
   * Shared handler returned for graphs without one; every mutator is a no-op so callers cannot
   * change its state, and check() is always false.
   */
  private static final AbortHandler noOpHandler = new AbortHandler() {
    public boolean check() {
      return false;
    }

    public void reset() {
      // no-op.
    }

    public void cancel() {
      // no-op.
    }

    public void stop() {
      // no-op.
    }

    public void setStopDuration(long sd) {
      // no-op.
    }

    public void setCancelDuration(long cd) {
      // no-op.
    }

  };

  
  /**
   * Set the <code>stopped</code> bit to <code>true</code>. Calling stop() only affects the
   * semantics of a subsequent {@link #check() check() } request. Once stopped,
   * every check() request will return <code>true</code>. The <i>reset()</i> method
   * has to be called in order to reset the <i>stopped</i> bit to its initial state.
   * @see #check()
   */
  public void stop() {
    // Stopping is latched: only reset() clears it.
    if(!stopped){
      stopped = true;
    }
  }

  /**
   * Returns the number of milliseconds until this AbortHandler will be stopped,
   * measured from its creation or the last {@link #reset()}.
   * If the <i>stopDuration</i> is not positive, <code>-1</code> is returned.
   * @see #setStopDuration(long)
   */
  public long millisToStop() {
    // Example: stopDuration 5000 and 1200 ms since reset gives 3800; the value goes negative once
    // the deadline has passed.
    return remainingMillis(stopDuration);
  }

  /**
   * Returns the stop duration in milliseconds.
   * @see #setStopDuration(long)
   */
  public long getStopDuration() {
    return stopDuration;
  }

  /**
   * Sets the stop duration in milliseconds. After the amount of milliseconds,
   * given by this method, this AbortHandler will be stopped. If the given
   * duration is &gt; 0 then this AbortHandler will switch to the stop state.
   * If the given duration is &lt;= 0 then this AbortHandler will never switch
   * into the stop state automatically.
   * <p>
   * The countdown starts whenever the {@link #reset()} method is invoked.
   * Note that the default value does not cause any abort request.
   * </p>
   * <p>
   * Because of the state latching of the AbortHandler, it is possible for
   * setting this value to have no effect, if {@link #stop()} or {@link #cancel()}
   * is called before the stopDuration was set.
   * </p>
   * @see #getStopDuration()
   */
  public void setStopDuration(long value) {
    this.stopDuration = value;
  }

  
  /**
   * Set the <code>cancelled</code> bit to <code>true</code>. Calling cancel() 
   * also sets the <code>stopped</code> bit.
   * Once the cancel bit is set, every check() request will result in an AlgorithmAbortedException.
   * The <i>reset()</i> method has to be called in order to reset the
   * internal state of the object (e.g. to set the <i>cancelled</i> bit to false).
   * @see #check()
   */
  public void cancel() {
    // Cancel implies stop, so check() sees stopNow and then throws because of cancelNow.
    if (!cancelled) {
      this.cancelled = true;
      this.stopped = true;
    }
  }

  /**
   * Returns the number of milliseconds until this AbortHandler will be cancelled,
   * measured from its creation or the last {@link #reset()}.
   * If the <i>cancelDuration</i> is not positive, <code>-1</code> is returned.
   * @see #setCancelDuration(long)
   */
  public long millisToCancel() {
    return remainingMillis(cancelDuration);
  }

  /**
   * Returns the cancel duration in milliseconds.
   * @see #setCancelDuration(long)
   */
  public long getCancelDuration() {
    return cancelDuration;
  }

  /**
   * Sets the cancel duration in milliseconds. After the amount of milliseconds,
   * given by this method, this AbortHandler will be cancelled. If the given
   * duration is &gt; 0 then this AbortHandler will switch to the cancel state.
   * If the given duration is &lt;= 0 then this AbortHandler will never switch
   * into the cancel state automatically.
   * <p>
   * The countdown starts whenever the {@link #reset()} method is invoked.
   * Note that the default value does not cause any abort request.
   * </p>
   * <p>
   * Because of the state latching of the AbortHandler, it is possible for
   * setting this value to have no effect, if {@link #stop()} or {@link #cancel()}
   * is called before the cancelDuration was set.
   * </p>
   * @see #getCancelDuration()
   */
  public void setCancelDuration(long value) {
    this.cancelDuration = value;
  }
  
  /**
   * Fields are volatile because stop(), cancel() and the durations are meant to be set from
   * another thread while an algorithm polls check().
   */
  private volatile boolean stopped;
  private volatile long stopDuration;

  private volatile boolean cancelled;

  private volatile long cancelDuration;
  /**
   * The timer starts at construction, so durations count from creation until reset() is first
   * called.
   */
  private volatile long startTime = System.currentTimeMillis();

  private long remainingMillis(long duration) {
    if (duration > 0) {
      // Elapsed time since the last reset; not clamped, so the result can be negative.
      long margin = System.currentTimeMillis() - startTime;
      return duration - margin;
    }
    return -1;
  }

  /**
   * Checks if this AbortHandler was triggered to stop or to cancel processes.
   * Before the algorithm is run, it should call the reset() method to reset
   * the internal state. The algorithm should then regularly call this method
   * to poll the AbortHandler for abort requests.
   * <p>
   * If a stop or cancel request has been detected, then this method will return
   * <code>true</code>. In the case of a cancel request, it throws an
   * AlgorithmAbortedException.
   * </p>
   * @see #reset()
   */
  public boolean check() {
    // Flags and durations are read once into locals so one check sees a consistent snapshot of the
    // volatile fields.
    boolean stopNow = stopped;
    boolean cancelNow = cancelled;

    if (!stopNow) {
      long sd = stopDuration;
      long cd = cancelDuration;
      // The clock is skipped when neither duration is active; time 0 then fails both comparisons.
      long time = sd <= 0 && cd <= 0 ? 0 : System.currentTimeMillis() - startTime;
      // Durations trigger only after being strictly exceeded. Example: cancelDuration 1000 cancels
      // at 1001 ms elapsed, not at 1000.
      cancelNow = time > cd && cd > 0;
      // A timed-out cancel also counts as a stop; timeouts do not latch the flags, they are simply
      // re-evaluated on each check.
      stopNow = cancelNow || time > sd && sd > 0;
    }

    // Cancel wins over stop: the exception is thrown instead of returning true.
    if (stopNow) {
      if (cancelNow) {
        throw new AlgorithmAbortedException();
      }
      return true;
    }
    return false;
  }

  /**
   * Resets the state of this abort handler.
   * More precisely the following things will be undone:  
   * <ul>
   *  <li>the <code>stopped</code> flag is set to <code>false</code>
   *  <li>the <code>cancelled</code> flag is set to <code>false</code>
   *  <li>the starting point for the time measurements is reset to the current time 
   * </ul>
   */  
  public void reset() {
    // Time is reset before clearing the flags, so a concurrent check() cannot see cleared flags
    // with the old start time and time out at once.
    startTime = System.currentTimeMillis();
    this.cancelled = false;
    this.stopped = false;
  }

  /**
   * Returns an AbortHandler for the Graph <code>G</code>.
   * If an AbortHandler was not yet created for
   * the graph, it will create a new one and associates it with the graph.
   * In any case this method will return an AbortHandler instance for the graph.
   */
  public static AbortHandler createForGraph(Graph G) {
    // Reuses an existing handler so repeated calls on the same graph share one instance.
    AbortHandler handler = findHandler(G);
    if (handler == null) {
      handler = new AbortHandler();
      storeHandler(G, handler);
    }
    return handler;
  }

  /**
   * Removes the AbortHandler associated with the graph <code>G</code>, if any.
   */
  public static void removeFromGraph(Graph G) {
    if (hasHandler(G)) {
      G.removeDataProvider(ABORT_HANDLER_DPKEY);
    }
  }

  /**
   * Returns the AbortHandler instance that has been associated with Graph <code>G</code> resp.
   * use this AbortHandler to support AbortHandler functionality in your algorithms.
   * <p>
   * This method will never return <code>null</code>. If <code>G</code> was not associated
   * with an AbortHandler before, an instance that does nothing will be returned.
   * </p>
   * @see #createForGraph(Graph)
   */
  public static AbortHandler getFromGraph(Graph G) {
    // Never null: callers can poll check() without guarding against a missing handler.
    AbortHandler handler = findHandler(G);
    return handler == null ? noOpHandler : handler;
  }

  /**
   * Copies an AbortHandler instance from Graph <code>G1</code> to <code>G2</code>.
   * If <code>G1</code> has no AbortHandler or <code>G2</code> is <code>null</code>,
   * then this method has no effect.
   */
  public static void copyHandler(Graph G1, Graph G2) {
    AbortHandler handler = findHandler(G1);
    if (handler != null && G2 != null) {
      // The same instance is shared, so stopping it affects algorithms on both graphs.
      storeHandler(G2, handler);
    }
  }

  /**
   * Returns <code>true</code> if an AbortHandler has been associated with
   * the given graph previously, e.g. using the {@link #createForGraph(Graph)} method.
   */
  public static boolean hasHandler(Graph G) {
    return findHandler(G) != null;
  }

  /**
   * Returns <code>true</code> if the given graph has an AbortHandler
   * which has stopped processing.
   */
  public static boolean check(Graph G) {
    AbortHandler handler = findHandler(G);
    // Graphs without a handler report false instead of creating one; this may throw if the handler
    // was cancelled.
    return handler != null && handler.check();
  }

  private static AbortHandler findHandler(Graph G) {
    DataProvider dp = G.getDataProvider(ABORT_HANDLER_DPKEY);
    // The provider returns the same handler for any key, so the graph itself is passed.
    return dp == null ? null : (AbortHandler) dp.get(G);
  }

  private static void storeHandler(Graph G, AbortHandler handler) {
    // A constant provider returns this handler for every lookup key.
    DataProvider dp = DataProviders.createConstantDataProvider(handler);
    G.addDataProvider(ABORT_HANDLER_DPKEY, dp);
  }

}
