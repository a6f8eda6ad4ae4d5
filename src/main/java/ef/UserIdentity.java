/*
 * Holds two string codes and answers fixed-value checks on them; each check calls equals on the
 * constant, so a null code simply gives false.
 */
package ef;

public class UserIdentity {
    public String pgCode;
    public String rgCode;

    public UserIdentity() {
    }

    public boolean isSpecialRg() {
        return "5".equals(rgCode);
    }

    public boolean isSpecialRgPair() {
        return "2".equals(rgCode) || "4".equals(rgCode);
    }

    public boolean isSpecialPg() {
        return "5".equals(pgCode);
    }

    /**
     * Resets to empty strings rather than null, and every check then returns false.
     */
    public void clear() {
        rgCode = "";
        pgCode = "";
    }

    @Override
    public String toString() {
        return "UserIdentity{" +
                "pg='" + pgCode + '\'' +
                ", rg='" + rgCode + '\'' +
                '}';
    }

    public UserIdentity(String pg, String rg) {
        this.pgCode = pg;
        this.rgCode = rg;
    }
}
