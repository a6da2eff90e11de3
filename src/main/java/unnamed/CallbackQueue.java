/*
 * Holds tasks in first-in, first-out order: enqueue appends at the tail and raises a count, and
 * dequeue takes from the head. runAll runs each task and steps all sprites once after each one.
 * Tasks enqueued while runAll is looping run in the same pass. drain and reset discard queued
 * tasks without running them.
 */
package unnamed;

public final class CallbackQueue 
{
    private NodeList queue;
    private int count;
    
    public CallbackQueue() 
    {
        queue = new NodeList();
    }
    
    public final void reset() 
    {
        CallbackQueue.this.drain();
    }            
    
    public static CallbackQueue getInstance()
    {
        final Kernel kernel = Kernel.current();

        return kernel.callbacks;
    }            
    
    public final void enqueue(final Task task) 
    {
        CallbackQueue.this.queue.append(task);
        CallbackQueue.this.count++;
    }

    private Task dequeue() 
    {
        Task task = null;

        if (!queue.isEmpty()) 
        {
            task = (Task)NodeList.dataOf(queue.head);
            queue.remove(queue.head);
            count--;
        }

        return task;
    }
         
    public final void runAll() 
    {
        Task task;
        
        while ((task = CallbackQueue.this.dequeue()) != null) 
        {
            task.run();
            SpriteInstance.stepAll(false);
        }
    }
    
    public final void drain() 
    {
        while (CallbackQueue.this.dequeue() != null) 
        {
            
        }
    }    
}
