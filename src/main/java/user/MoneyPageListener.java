package user;

/**
 * Lets the My tab ask its host to show the money page.
 */
public interface MoneyPageListener {
    void openMoneyPage();
}
