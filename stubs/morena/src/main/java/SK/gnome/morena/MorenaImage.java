/*
 * Stand-in for Morena's MorenaImage (SK.gnome.morena): the ImageProducer of the next page in the
 * source's feeder. Status ImageConsumer.STATICIMAGEDONE (3): a page was read; IMAGEERROR (1): an error
 * (empty feeder or an unreadable file).
 */
package SK.gnome.morena;

import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.io.IOException;

public class MorenaImage implements ImageProducer {

	private ImageProducer producer;
	private final int status;

	public MorenaImage(MorenaSource source) {
		int read;
		try {
			producer = source.nextPage().getSource();
			read = ImageConsumer.STATICIMAGEDONE;
		} catch (IOException e) {
			read = ImageConsumer.IMAGEERROR;
		}
		status = read;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public void addConsumer(ImageConsumer ic) {
		producer.addConsumer(ic);
	}

	@Override
	public boolean isConsumer(ImageConsumer ic) {
		return producer.isConsumer(ic);
	}

	@Override
	public void removeConsumer(ImageConsumer ic) {
		producer.removeConsumer(ic);
	}

	@Override
	public void startProduction(ImageConsumer ic) {
		producer.startProduction(ic);
	}

	@Override
	public void requestTopDownLeftRightResend(ImageConsumer ic) {
		producer.requestTopDownLeftRightResend(ic);
	}
}
