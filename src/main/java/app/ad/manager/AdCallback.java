package app.ad.manager;

import ad.click.BaseAdCallback;

public interface AdCallback extends BaseAdCallback {}
