// Stand-in for a library helper of two uses: it builds "Name{field=value, ...}" texts, and as a
// continuation it hands a finished task's result on (its failure as a TaskExecutionException).
package androidx.fragment.app;

import app.tasks.TaskCallable;

import tasks.Task;

public final class t_2 implements TaskCallable {
    private final String name;
    private final StringBuilder fields = new StringBuilder();

    public t_2(Object owner) {
        this.name = owner == null ? "" : owner.getClass().getSimpleName();
    }

    public t_2 c(Object value, String field) {
        if (fields.length() > 0) {
            fields.append(", ");
        }
        fields.append(field).append('=').append(value);
        return this;
    }

    @Override
    public String toString() {
        return name + "{" + fields + "}";
    }

    public Object b(Task task) {
        return task.getResult();
    }

    @Override
    public Object call(Task<?> task) {
        return b(task);
    }
}
