package listanim;

import androidx.recyclerview.widget.DefaultItemAnimator;

/**
 * Animates list rows as they are added, removed and changed; a changed row is redrawn in place rather than
 * cross-faded.
 */
public class ListItemAnimator extends DefaultItemAnimator {
    public ListItemAnimator() {
        setSupportsChangeAnimations(false);
    }
}
