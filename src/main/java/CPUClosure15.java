/**
 * Runnable that sends the CPU's accumulator value to LMC's output.
 */
class CPUClosure15 implements Runnable {
  private final CPU cpu;

  CPUClosure15(CPU cpu) {
    this.cpu = cpu;
  }

  public void run() {
    LMC.getIO().output(cpu.accumulator);
  }
}
