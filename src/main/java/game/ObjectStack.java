/*
 * LIFO stack over a fixed 100-element array; pop nulls the freed slot so it keeps no reference.
 */
package game;

public final class ObjectStack
{
	private int top = 0;
	private Object[] items = new Object[100];
	public ObjectStack(int depth) { top = 0; }
	public final void push(Object obj) { items[top] = obj; top++; }
	public final Object pop() { top--; Object obj = items[top]; items[top] = null; return obj; }
	public final Object peek() { return items[top-1]; }
}
