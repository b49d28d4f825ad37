// Stand-in for the host platform, written from its callers.
package ingen.oasis.interapp.tile.creator;

import ingen.oasis.core.awi.IControlData;
import ingen.oasis.core.reportTile.parameters.BaseMetricParameter;
import ingen.oasis.interapp.tile.ITile;
import ingen.oasis.interapp.tile.UserId;
import ingen.oasis.interapp.tile.batchjob.BatchJobCycles;

import java.util.List;

/** The data of a tile creator page: the tile kind, its parameters, the users who get it and its cycle. */
public interface ITileCreatorModel extends IControlData {
	ITile getTile();

	BaseMetricParameter getMetricParameters();

	List<UserId> getTileUsers();

	BatchJobCycles getBatchJobCycle();
}
