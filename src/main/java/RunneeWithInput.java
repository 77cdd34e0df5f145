/**
 * Runnee handed a Runner.Controller so it can hold, resume or stop its Runner.
 */
public interface RunneeWithInput extends Runnee
{
    void setRunnerController(Runner.Controller runnerController);
}
