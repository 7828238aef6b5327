package lazy;

public abstract class Preconditions {
  /**
   * Throws IllegalStateException rather than NullPointerException, naming the type whose binding
   * is absent.
   */
  public static void checkBound(Object reference, Class type){
    if (reference == null) {
      throw new IllegalStateException(type.getCanonicalName() + " must be set");
    }
  }

  public static <T> T checkNotNull(T reference) {
    if (reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }

  /**
   * Same as checkNotNull, but the exception carries the given message.
   */
  public static <T> T checkNotNullMessage(T reference, String errorMessage) {
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }
}
