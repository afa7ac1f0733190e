/*
 * Declares a callback that takes two Object arguments and returns an Object.
 */
package callbacks;

public interface BinaryOperation {
    Object apply(Object t1,Object t2);
}
