/*
 * Wraps one task of the task table. The constructor reads the title at once, and summary and
 * describe read the table when called. describe adds a '|' break and a colour-2 tag with the
 * reward's label and value to the description, then a final break.
 */
package unnamed;

import java.util.Vector;

/**
 * A task from the task table: text row 0 is the title, 1 the summary and 2 the description;
 * column 1 is the reward, labelled by name 1.
 */
public final class Task
{
  static DataTable dataTable;
  /**
   * The taken tasks, each an int[] whose first entry is the task id.
   */
  static Vector list = new Vector();
  int id;
  String title;

  public Task(final int id) {
    super();
    this.id = id;
    this.title = Task.dataTable.getString(0, id);
  }

  public final String summary() {
    return Task.dataTable.getString(1, this.id);
  }

  public static String describe(final int id) {
    return Task.dataTable.getString(2, id) + "|{2" + Task.dataTable.getName(1) + Task.dataTable.getValue(id, 1) + "}|";
  }
}
