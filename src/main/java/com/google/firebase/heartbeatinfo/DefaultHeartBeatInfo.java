/*
 * Decides, for one SDK tag, whether a per-SDK heartbeat, a global heartbeat, both or neither is
 * due now, by asking the heartbeat storage with one shared timestamp. component() registers the
 * class with the components container, which supplies the Context and the set of HeartBeatConsumer
 * instances. The private constructor builds the storage provider and a single-thread executor from
 * them, and the package constructor only stores what it is given. Every call to getHeartBeatCode
 * goes through the stored provider.
 */
package com.google.firebase.heartbeatinfo;

import android.content.Context;

import com.google.firebase.components.Component;
import com.google.firebase.components.Dependency;
import com.google.firebase.components.Lazy;
import com.google.firebase.inject.Provider;

import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Checks two heartbeat records for a tag against a single timestamp and reports which of them
 * passed.
 */
public class DefaultHeartBeatInfo implements HeartBeatInfo {

  /**
   * Named threads make this executor's work easy to pick out in thread dumps.
   */
  private static final ThreadFactory THREAD_FACTORY =
          r -> new Thread(r, "heartbeat-information-executor");

  private final Executor backgroundExecutor;
  /**
   * The private constructor wraps HeartBeatInfoStorage.getInstance(context) in a Lazy, so the
   * storage is reached through get() instead of being looked up while the component is built.
   */
  private Provider<HeartBeatInfoStorage> storageProvider;

  private DefaultHeartBeatInfo(Context context, Set<HeartBeatConsumer> libraries) {
    // At most one thread runs, with an unbounded queue, so tasks run one at a time in submission
    // order. With no core threads, the thread ends after 30 idle seconds.
    this(
            new Lazy<>(() -> HeartBeatInfoStorage.getInstance(context)),
            libraries,
            new ThreadPoolExecutor(
                    0 /* core thread pool size */,
                    1 /* max thread pool size */,
                    30L /* keepAliveTime */,
                    TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    THREAD_FACTORY));
  }

  /**
   * Takes the provider and executor as arguments; the private constructor supplies both for normal
   * use.
   */
  DefaultHeartBeatInfo(
          Provider<HeartBeatInfoStorage> provider,
          Set<HeartBeatConsumer> libraries,
          Executor executor) {
    this.storageProvider = provider;
    this.backgroundExecutor = executor;
  }

  /**
   * Context is declared as a required dependency and HeartBeatConsumer as a set dependency; the
   * factory reads both from the container when the component is created.
   */
  public static Component<HeartBeatInfo> component() {
    return Component.builder(HeartBeatInfo.class)
        .add(Dependency.required(Context.class))
        .add(Dependency.setOf(HeartBeatConsumer.class))
        .factory(
            container ->
                new DefaultHeartBeatInfo(
                    container.get(Context.class), container.setOf(HeartBeatConsumer.class)))
        .build();
  }

  /**
   * Both storage checks receive the same currentTime, so they judge the same instant; for example,
   * an SDK check of false and a global check of true give GLOBAL.
   */
  @Override
  public HeartBeat getHeartBeatCode(String tag) {
    // Checks the per-SDK and the global heartbeat for the current time.
    long currentTime = System.currentTimeMillis();
    // Both checks are computed before the result is chosen, so neither is skipped when the other
    // is true.
    boolean sdkHeartbeatResult = storageProvider.get().shouldSendSdkHeartBeat(tag, currentTime);
    boolean globalHeartbeatResult = storageProvider.get().shouldSendGlobalHeartBeat(currentTime);

    // The both-true case is tested first; otherwise the GLOBAL branch would catch it and COMBINED
    // would never be returned.
    if (sdkHeartbeatResult && globalHeartbeatResult) {
      return HeartBeat.COMBINED;
    } else if (globalHeartbeatResult) {
       return HeartBeat.GLOBAL;
    } else if (sdkHeartbeatResult) {
      return HeartBeat.SDK;
    } else {
      return HeartBeat.NONE;
    }

  }

}
