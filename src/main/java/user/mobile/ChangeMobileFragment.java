/*
 * First step of changing the number: it shows the current mobile and hands control to the flow
 * when the change button is pressed. newInstance stores the mobile in the arguments under
 * "mobile". Once the view exists, MobileFetchPresenter reads the arguments and writes the text
 * back through showBanner. The button only calls the NextListener and leaves the move to the next
 * step to it.
 */
package user.mobile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.evmeto.module.user.R;

import app.user.bindphone.BindPhoneFlowPresenter;
import app.user.bindphone.MobileFetchPresenter;
import mvp.BaseMvpFragment;
import page.BannerView;

/**
 * 修改手机号：告诉用户手机号并引导进行下一步
 */
public class ChangeMobileFragment extends BaseMvpFragment<BannerView, MobileFetchPresenter> implements BannerView {

    public TextView mobileView;
    /**
     * Not kept in the arguments, so it is null after the system re-creates the fragment, or when
     * the fragment is built without a listener; the click and title code skip it then.
     */
    public BindPhoneFlowPresenter.NextListener callback;

    public static ChangeMobileFragment newInstance(String mobile, BindPhoneFlowPresenter.NextListener listener) {
        ChangeMobileFragment fragment = new ChangeMobileFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobile", mobile);
        fragment.setArguments(bundle);
        fragment.setCallback(listener);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public MobileFetchPresenter requirePresenter() {
        return new MobileFetchPresenter();
    }

    @Override
    public void showBanner(String message) {
        mobileView.setText(message);
    }

    public void setCallback(BindPhoneFlowPresenter.NextListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.m_user_fragment_change_mobile, null);
        mobileView = (TextView) root.findViewById(R.id.tv_mobile);
        root.findViewById(R.id.btn_change).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.next();
                }
            }
        });
        if (callback != null) {
            // Set while the view is built; onResume sets no title here, so returning to this page
            // does not apply it again.
            callback.setTitle(R.string.m_user_change_mobile_title1);
        }
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView has bound mobileView, so showBanner finds the view set when it
        // is called.
        getPresenter().loadMobile(getArguments());
    }
}
