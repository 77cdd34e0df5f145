/**
 * Refresh callback that Runner calls after each single step or run burst.
 */
public interface RunUpdater
{
    void update();
}
