package androidx.lifecycle;

/**
 * Stand-in for AndroidX Lifecycle's ViewModel (served only as an aar): the base type that factories
 * build. Nothing calls a member of it.
 */
public abstract class ViewModel {
}
