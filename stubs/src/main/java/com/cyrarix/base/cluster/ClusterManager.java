package com.cyrarix.base.cluster;

import java.sql.SQLException;
import java.util.List;

/** Stand-in of the framework: the cluster, which is this node alone. */
public class ClusterManager {

	private static final ClusterManager INSTANCE = new ClusterManager();

	public static ClusterManager getInstance() {
		return INSTANCE;
	}

	public List<String> getActiveNodes() throws SQLException {
		return List.of("this node");
	}
}
