/**
 * Work that Runner advances by one doStep call per step.
 */
public interface Runnee
{
    void doStep();
}
