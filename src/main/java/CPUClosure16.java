/**
 * Runnable that disables running and shows the normal halt message.
 */
class CPUClosure16 implements Runnable {
  private final CPU cpu;

  CPUClosure16(CPU cpu) {
    this.cpu = cpu;
  }

  public void run() {
    LMC.getComputer().setRunEnabled(false);
    cpu.setStatus(CPU.NORMAL_MESSAGE);
  }
}
