package step;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import loadcallback.LoadCallback;

/**
 * The app-wide registry of state pages (loading, empty, error ...): App adds each page once and
 * calls start; every LoadLayout then takes its own copy of a page when it first shows it.
 */
public class StepManager {
    public static volatile StepManager instance;
    public final List<LoadCallback> pending = new ArrayList<>();
    public volatile List<LoadCallback> steps = Collections.emptyList();

    public static StepManager getInstance() {
        if (instance == null) {
            synchronized (StepManager.class) {
                if (instance == null) {
                    instance = new StepManager();
                }
            }
        }
        return instance;
    }

    public synchronized StepManager addStep(LoadCallback callback) {
        pending.add(callback);
        return this;
    }

    /**
     * Makes the pages added so far the registered ones.
     */
    public synchronized void start() {
        steps = Collections.unmodifiableList(new ArrayList<>(pending));
    }

    public List<LoadCallback> getSteps() {
        return steps;
    }

    /**
     * The registered page of this class, or null.
     */
    public LoadCallback findStep(Class<? extends LoadCallback> cls) {
        for (LoadCallback step : steps) {
            if (step.getClass() == cls) {
                return step;
            }
        }
        return null;
    }
}
