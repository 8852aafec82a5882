/*
 * Builds the task menu's labels: a Task is made for each entry of Task.list to look up its title.
 */
package unnamed;

/**
 * Texts that list menus show.
 */
public final class MenuData
{
  /**
   * The titles of the taken tasks, in the order they were taken.
   */
  public static String[] getTaskNames() {
    final String[] names = new String[Task.list.size()];
    for (int i = 0; i < names.length; ++i) {
      names[i] = new Task(((int[])Task.list.elementAt(i))[0]).title;
    }
    return names;
  }
}
