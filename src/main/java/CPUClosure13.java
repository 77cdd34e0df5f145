/**
 * Runnable that refreshes the computer's display through LMC.
 */
class CPUClosure13 implements Runnable {
  private final CPU cpu;

  CPUClosure13(CPU cpu) {
    this.cpu = cpu;
  }

  public void run() {
    LMC.getComputer().updateDisplay();
  }
}
