package app.auth.bridge;

/**
 * One row of the legacy conversation table: its id, seven text columns in table order and a flag.
 */
public class BridgeItem {
  public final long id;
  public final String[] values;
  public final boolean flag;

  public BridgeItem(long id, String first, String second, String third, String fourth,
      String fifth, String sixth, String seventh, boolean flag) {
    this.id = id;
    this.values = new String[] {first, second, third, fourth, fifth, sixth, seventh};
    this.flag = flag;
  }
}
