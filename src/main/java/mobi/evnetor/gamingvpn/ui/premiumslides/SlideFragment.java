/*
 * Displays one slide: a title, a description and a looping Lottie animation, all read from the
 * fragment arguments. The animation starts in onViewCreated and plays again on each resume. On
 * pause it is stopped and rewound, so a slide that comes back into view replays from its start.
 */
package mobi.evnetor.gamingvpn.ui.premiumslides;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.airbnb.lottie.LottieAnimationView;

import mobi.evnetor.gamingvpn.R;
import mobi.evnetor.gamingvpn.data.base.BaseFragment;

import app.recycler.util.Logger;

public class SlideFragment extends BaseFragment {
    public String title = "";
    public String description = "";
    public int animationId = 0;

    public LottieAnimationView animationView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With attachToRoot false, the fragment system adds the view to the container.
        return LayoutInflater.from(inflater.getContext()).inflate(R.layout.adapter_premium_slides, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        animationView.pauseAnimation();
        // Setting progress 0 makes the next playAnimation in onResume start from the first frame.
        animationView.setProgress(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        animationView.playAnimation();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without arguments the fields keep their defaults: empty texts and animation id 0.
        if (getArguments() != null) {
            title = getArguments().getString("title");
            description = getArguments().getString("description");
            animationId = getArguments().getInt("animationId");
        }
        // These local views shadow the String fields, so the texts are read through this.
        AppCompatTextView description = view.findViewById(R.id.premium_slides_tv_description);
        AppCompatTextView title = view.findViewById(R.id.fr_premium_slides_tv_title);
        description.setText(this.description);
        title.setText(this.title);
        // Errors while setting up the animation are logged rather than thrown, so the title and
        // description still show.
        try {
            animationView = view.findViewById(R.id.fr_premium_slides_iv_content);
            animationView.setAnimation(animationId);
            // A repeat count of -1 makes Lottie loop the animation indefinitely.
            animationView.setRepeatCount(-1);
            animationView.playAnimation();
        } catch (Exception e) {
            Logger.logException(e);
        }

    }
}
