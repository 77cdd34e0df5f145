/**
 * Runnable that asks LMC's IO element to begin input.
 */
class CPUClosure14 implements Runnable {
  private final CPU cpu;

  CPUClosure14(CPU cpu) {
    this.cpu = cpu;
  }

  public void run() {
    LMC.getIO().initiateInput();
  }
}
