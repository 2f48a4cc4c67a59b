/*
 * Holds four independent int counters, A through D, each starting at 0 with a getter and setter
 * and no total or checks. Unlike M_Counter or M_Service, it does not implement Serializable.
 */
package queq.hospital.counter.datamodel;

public class M_WaitingQueueList {
    private int count_A = 0;
    private int count_B = 0;
    private int count_C = 0;
    private int count_D = 0;

    public int getCount_A() {
        return count_A;
    }

    public void setCount_A(int count_A) {
        this.count_A = count_A;
    }

    public int getCount_B() {
        return count_B;
    }

    public void setCount_B(int count_B) {
        this.count_B = count_B;
    }

    public int getCount_C() {
        return count_C;
    }

    public void setCount_C(int count_C) {
        this.count_C = count_C;
    }

    public int getCount_D() {
        return count_D;
    }

    public void setCount_D(int count_D) {
        this.count_D = count_D;
    }
}
