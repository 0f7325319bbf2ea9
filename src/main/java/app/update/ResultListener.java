package app.update;

// Определяем интерфейс.
// Если объекты хотят получать результаты выполнения асинхронной задачи, то они должны
// реализовать этот интерфейс.
public interface ResultListener {
  void readyOutput(String result);
}
