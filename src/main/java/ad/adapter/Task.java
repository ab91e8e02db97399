package ad.adapter;

public interface Task {
    void run();
}
