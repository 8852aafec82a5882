/*
 * Package-visible holder for one int array, left null until assigned.
 */
package unnamed;

public final class IntArrayHolder
{
    int values[];

    public IntArrayHolder()
    {
    }
}
