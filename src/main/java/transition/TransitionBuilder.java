package transition;

import androidx.annotation.NonNull;

import animation.DrawableCrossFadeFactory;
import animation.NoTransition;
import animation.Transition;
import animation.ViewAnimationFactory;
import animation.ViewPropertyAnimation;

import util.Preconditions;

/**
 * Self-typed builder holding one Transition, NoTransition until a with method or setTransition
 * replaces it; each setter returns the builder cast to CHILD, so chained calls keep the subclass
 * type.
 */
public abstract class TransitionBuilder<CHILD extends TransitionBuilder<CHILD, TranscodeType>, TranscodeType> implements Cloneable {
    public Transition<? super TranscodeType> transition = NoTransition.get();

    @NonNull
    public final CHILD withNoTransition() {
        return this.setTransition(NoTransition.get());
    }

    public final Transition<? super TranscodeType> getTransition() {
        return this.transition;
    }

    @NonNull
    public final CHILD withCrossFade(int animationId) {
        return this.setTransition(new DrawableCrossFadeFactory(animationId));
    }

    @SuppressWarnings("unchecked")
    @Override
    public final CHILD clone() {
        try {
            // Object.clone copies fields shallowly, so the copy shares the current Transition
            // instance; since the class implements Cloneable, the catch only satisfies the checked
            // exception.
            return (CHILD) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    @NonNull
    public final CHILD withViewAnimation(@NonNull ViewPropertyAnimation.Animator animator) {
        return this.setTransition(new ViewAnimationFactory<TranscodeType>(animator));
    }

    @NonNull
    public final CHILD setTransition(@NonNull Transition<? super TranscodeType> transition) {
        // All three with methods route through here.
        this.transition = Preconditions.checkNotNull(transition);
        return this.self();
    }

    @SuppressWarnings("unchecked")
    private CHILD self() {
        return (CHILD) this;
    }
}
